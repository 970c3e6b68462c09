/*
 * Callback for reporting a category selection, with a flag saying whether to scroll.
 */
package com.telrodex.shankephone.coffee.goodslist;

public interface ClassSelectListener {
    public void selectClass(int position, boolean isScroll);
}
