/*
 * Holds one name/value string pair for request signing, and orders pairs by name and then by value
 * so that Collections.sort can sort a list of them. Equality uses the same two fields, so two
 * pairs that compare as 0 are also equal.
 */
package com.telrodex.shankephone.component.fengmai.secure.signature;

import java.io.Serializable;

public class Parameter implements Serializable, Comparable {
    private String name;
    private String value;

    /**
     * This is a raw Comparable, so the argument is cast, and comparing with anything other than a
     * Parameter throws ClassCastException.
     */
    public int compareTo(Object obj) {
        return compareByNameThenValue((Parameter) obj);
    }

    public Parameter() {
    }

    public Parameter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Parameter");
        sb.append("[name=").append(name);
        sb.append(",value=").append(value);
        sb.append("]");
        return sb.toString();
    }

    public boolean equals(Object o) {
        if (o == null) return false;
        if (this == o) return true;
        if (o instanceof Parameter) {
            Parameter p = (Parameter) o;
            return (name.equals(p.getName()) && getValue().equals(p.getValue()));
        } else {
            return false;
        }
    }

    /**
     * 先比较名字, 名字相同再比较值
     * @param p 被比较参数
     * @return 正数：大于; 负数：小于; 0：相等
     */
    public int compareByNameThenValue(Parameter p) {
        // The order comes from String.compareTo, not from numbers: ("a","2") against ("a","10")
        // gives a positive result because '2' sorts after '1'.
        int nc = this.name.compareTo(p.getName());
        if (nc == 0) {
            return this.value.compareTo(p.getValue());
        } else {
            return nc;
        }
    }
}
