/*
 * Holds a list of SubwayArea entries and a totalPage value kept as text, both public; toString
 * prints each entry through SubwayArea's own toString.
 */
package com.telrodex.shankephone.componentservice.fengmai.model;

import java.io.Serializable;
import java.util.List;

public class SubwayBaopin implements Serializable {
    /**
     *   subwayAreaList  产品列表
     */
    public String totalPage;
    public List<SubwayArea> subwayAreaList;

    @Override
    public String toString() {
        return "SubwayBaopin{" +
                "totalPage='" + totalPage + '\'' +
                ", subwayAreaList=" + subwayAreaList +
                '}';
    }
}
