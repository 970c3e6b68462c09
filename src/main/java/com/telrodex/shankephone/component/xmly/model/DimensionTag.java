package com.telrodex.shankephone.component.xmly.model;

/**
 * One dimension tag of a developer collected album, kept as received.
 */
public class DimensionTag {
}
