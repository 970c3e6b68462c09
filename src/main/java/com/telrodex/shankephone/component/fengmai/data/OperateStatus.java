package com.telrodex.shankephone.component.fengmai.data;

/**
 * A store's operating status as the server sends it; "4" is closed (the detail page refuses to
 * sell then).
 */
public enum OperateStatus {
    REST("4");

    private final String value;

    OperateStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
