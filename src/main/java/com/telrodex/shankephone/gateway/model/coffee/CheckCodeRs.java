/*
 * Result of a CheckCodeRq; type is a String, so compare it with the texts "0", "1" and "2" rather
 * than with ints.
 */
package com.telrodex.shankephone.gateway.model.coffee;

import com.telrodex.framework.http.model.Response;

public class CheckCodeRs extends Response {
    // 0：无效码 1：自取码  2:配送码
    public String type;

    @Override
    public String toString() {
        return "CheckCodeRs{" +
                "type='" + type + '\'' +
                '}';
    }
}
