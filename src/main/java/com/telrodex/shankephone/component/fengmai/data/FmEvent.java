package com.telrodex.shankephone.component.fengmai.data;

/**
 * EventBus events of the store flow.
 */
public class FmEvent {

    /** The legacy cart changed. */
    public static class ShopCartDataChange {
    }

    /** A store was picked in the store search. */
    public static class SelectStoreEvent {
    }
}
