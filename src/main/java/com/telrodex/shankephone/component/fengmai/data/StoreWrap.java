/*
 * List row that is either a category title or one Store, tagged with its category and end marker.
 */
package com.telrodex.shankephone.component.fengmai.data;

/**
 * Description: 带标题的门店分类
 */
public class StoreWrap {
    public String titleName; //分类名称
    public String tag; // 标识一个分类，分类区分
    public boolean isTitle;
    public Store storeBean;
    public boolean isCurrentCategoryEnd; // 处于一个分类的尾部位置
}
