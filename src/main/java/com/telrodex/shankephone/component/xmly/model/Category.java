package com.telrodex.shankephone.component.xmly.model;

/**
 * The operation category of a developer collected album. Field names keep the response's keys.
 */
public class Category {
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
