package com.telrodex.shankephone.component.xmly.model;

/**
 * One price entry of a paid developer collected album, kept as received.
 */
public class PriceDetail {
}
