/*
 * Flat list row that is either a category title or one Goods, with its category tag and an
 * end-of-category flag.
 */
package com.telrodex.shankephone.component.fengmai.data;

import java.io.Serializable;

/**
 * Description: 带标题的商品分类
 */
public class GoodsWrap implements Serializable {
    public String titleName;
    public String tag; // 标识一个分类，分类区分
    public boolean isTitle;
    public Goods goods;
    public boolean isCurrentCategoryEnd; // 处于一个分类的尾部位置
}
