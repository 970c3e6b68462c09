/*
 * Wraps a page of columns as a XimalayaResponse; getColumns returns the stored list, which is null
 * if none was set.
 */
package com.telrodex.shankephone.component.xmly.model;

import com.ximalaya.ting.android.opensdk.datatrasfer.XimalayaResponse;

import java.util.List;

/**
 * One page of operation columns.
 */
public class ColumnList extends XimalayaResponse {
    private List<Column> columns;

    public List<Column> getColumns() {
        return columns;
    }
}
