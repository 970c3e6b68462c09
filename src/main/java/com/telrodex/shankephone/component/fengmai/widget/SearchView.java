/*
 * Wraps an inflated search layout with an optional tip label and an optional text field, and turns
 * clicks into two callbacks. The fmShowTextView and fmShowEditText attributes set visibility once
 * in init. A click on the search container calls OnSearchViewClickListener. A click on the icon,
 * wired only when the text field is shown, sends the trimmed text to OnSearchIconListener. Clicks
 * that BtnClickUtils.isFastClick() flags are dropped.
 */
package com.telrodex.shankephone.component.fengmai.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrodex.shankephone.component.fengmai.R;
import com.telrodex.shankephone.component.fengmai.util.BtnClickUtils;

/**
 * 封装的SearchView.<br>
 */
public class SearchView extends LinearLayout implements TextWatcher, View.OnClickListener {
    private View rootView;
    private TextView tipView;
    private LinearLayout searchContainer;
    private EditText searchEdit;
    private ImageView searchIcon;

    private Context context;
    /**
     * Recycled as soon as init has read the two flags, so this field must not be read afterwards.
     */
    private TypedArray attributes;

    private Handler handler = new Handler();

    private boolean showTextView;
    private boolean showEditText;

    public SearchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);

    }

    public SearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        attributes = context.obtainStyledAttributes(attrs, R.styleable.FmSearchView);
        showTextView = attributes.getBoolean(R.styleable.FmSearchView_fmShowTextView, false);
        showEditText = attributes.getBoolean(R.styleable.FmSearchView_fmShowEditText, false);
        attributes.recycle();

        // Passing this as root attaches the layout's views to this LinearLayout, so rootView is
        // this view itself and the lookups below search the inflated children.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.fm_search_view, this);
        tipView = (TextView) rootView.findViewById(R.id.tv_search_tip);
        searchContainer = (LinearLayout) rootView.findViewById(R.id.ll_search);
        searchEdit = (EditText) rootView.findViewById(R.id.et_search);
        searchIcon = (ImageView) rootView.findViewById(R.id.iv_search);

        if (showTextView) {
            tipView.setVisibility(VISIBLE);
        } else {
            tipView.setVisibility(GONE);
        }

        if (showEditText) {
            searchEdit.setVisibility(VISIBLE);
            // The icon only gets this listener when the field is visible; otherwise it never
            // triggers a search from this class.
            searchIcon.setOnClickListener(this);
        } else {
            searchEdit.setVisibility(GONE);
        }

        searchContainer.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);

    }

    @Override
    public void onClick(View v) {
        // The fast-click check runs before the id is read, so a throttled click reaches neither
        // callback.
        if (!BtnClickUtils.isFastClick()) {
            if (R.id.ll_search == v.getId()) {
                if (viewClickListener != null) {
                    viewClickListener.onViewClick();
                }
            } else if (R.id.iv_search == v.getId()) {
                performSearch();
            }
        }
    }

    private void performSearch() {
        // Trimmed before the check, so "  tea " is sent as "tea" and whitespace-only input sends
        // nothing.
        String key = searchEdit.getText().toString().trim();

        if (!TextUtils.isEmpty(key)) {
            // Without a listener the typed key is discarded.
            if (iconListener != null) {
                iconListener.onSearch(key);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public interface OnSearchViewClickListener {
        void onViewClick();
    }

    public interface OnSearchIconListener {
        void onSearch(String key);
    }

    /**
     * Either listener may stay null; each call site checks before use.
     */
    private OnSearchViewClickListener viewClickListener;
    private OnSearchIconListener iconListener;

    public void setOnSeachViewClickListener(OnSearchViewClickListener listener) {
        viewClickListener = listener;
    }

    public void setOnSearchIconListener(OnSearchIconListener listener) {
        iconListener = listener;
    }

}
