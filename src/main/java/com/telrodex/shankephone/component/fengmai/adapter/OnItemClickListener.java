/*
 * Callback that receives the clicked row's view and its adapter position.
 */
package com.telrodex.shankephone.component.fengmai.adapter;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View v, int position);
}
