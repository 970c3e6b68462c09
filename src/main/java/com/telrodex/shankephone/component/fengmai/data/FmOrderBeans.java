/*
 * Serializable holder for one list of OrderBean results, read and written under the names getList
 * and setList.
 */
package com.telrodex.shankephone.component.fengmai.data;

import com.telrodex.shankephone.componentservice.fengmai.model.OrderBean;

import java.io.Serializable;
import java.util.List;

/**
 * Description: 逢麦订单列表实体
 */
public class FmOrderBeans implements Serializable {
    /**
     * The getter returns this same list and the setter stores the given one without copying, so
     * callers share it, and it is null until set.
     */
    private List<OrderBean> results;

    public List<OrderBean> getList() {
        return results;
    }

    public void setList(List<OrderBean> results) {
        this.results = results;
    }
}
