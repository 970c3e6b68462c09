/*
 * Plain id and name pair with public fields and no accessors.
 */
package com.telrodex.shankephone.component.fengmai.data;

// 口味
public class Taste {
    public String id;
    public String name;
}
