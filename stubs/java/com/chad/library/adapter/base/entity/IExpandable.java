// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): an item with child items that can
// be shown or hidden below it.
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    int getLevel();
}
