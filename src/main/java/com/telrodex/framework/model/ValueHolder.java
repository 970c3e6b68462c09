/*
 * Wraps one mutable string in a business object type; the constructor or setter sets it and the
 * getter reads it.
 */
package com.telrodex.framework.model;

import com.telrodex.framework.app.base.biz.BaseBizEmpty;

public class ValueHolder extends BaseBizEmpty {

    private String value;

    public ValueHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
