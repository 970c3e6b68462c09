/*
 * Callback for a row tap, given the tapped view and its position.
 */
package com.telrodex.shankephone.coffee.goodslist;

import android.view.View;

/**
 * @描述：自定义RecyclerView的点击事件监听
 */
public interface OnItemClickListener {

	public void onItemClick(View view, int position);
}
