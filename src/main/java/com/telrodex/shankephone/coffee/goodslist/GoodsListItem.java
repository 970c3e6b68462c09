package com.telrodex.shankephone.coffee.goodslist;

import com.telrodex.shankephone.componentservice.coffee.model.TTasteGoodApp;

/**
 * @描述：RecyclerView 要显示的 item 元素
 */
public class GoodsListItem {

	public boolean isTitle; // 是否是标题
	public String titleText; // 标题文字
	/**
	 * categoryId must parse as an integer index into the sticky header's categories, on title rows
	 * too.
	 */
	public String categoryId; // 商品分类 id
	public TTasteGoodApp goods; // 商品详情
}
