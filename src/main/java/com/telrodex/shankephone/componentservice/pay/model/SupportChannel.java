/*
 * One payment channel entry with a name, type, show flag and marketing text, read from
 * S3SupportChannelRs.list.
 */
package com.telrodex.shankephone.componentservice.pay.model;

public class SupportChannel {
    public String name;
    public String type;
    public boolean show;//是否支持
    public String marketing;

    @Override
    public String toString() {
        return "SupportChannel{" +
                "name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", show=" + show +
                ", marketing='" + marketing + '\'' +
                '}';
    }
}
