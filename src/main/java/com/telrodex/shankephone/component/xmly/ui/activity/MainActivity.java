/*
 * Hosts two tabs in R.id.fl_content through a FragmentSwitcher: ChoiceFragment at index 0 and
 * MineFragment at index 1. onCreate first binds the views and listeners, then builds the
 * fragments, shows index 0 and takes the title from the "xmly_main_name" extra. A tab click calls
 * selectTab, which moves the checked drawable and text colours to the chosen button and switches
 * the fragment, and then reports an event. Tapping the search field opens SearchActivity, and the
 * back image finishes the activity.
 */
package com.telrodex.shankephone.component.xmly.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.shankephone.component.xmly.R;
import com.telrodex.shankephone.component.xmly.ui.fragment.ChoiceFragment;
import com.telrodex.shankephone.component.xmly.ui.fragment.FragmentSwitcher;
import com.telrodex.shankephone.component.xmly.ui.fragment.MineFragment;
import com.telrodex.shankephone.componentservice.share.ShareManager;

import java.util.ArrayList;

@Route(path = "/xmly/MainActivity")
public class MainActivity extends BaseBizActivity {
    private static final String TAG = "MainActivity";
    private ChoiceFragment choiceFragment;
    private MineFragment mineFragment;
    /**
     * Per instance, so each MainActivity keeps its own switcher and tab buttons.
     */
    private FragmentSwitcher fragmentSwitcher;
    private RadioButton choiceRadio, mineRadio;
    private ArrayList<Fragment> fragments;
    private RadioGroup tabGroup;
    private Context context;
    private EditText searchInput;
    private ImageView backButton;
    private TextView titleView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.xmly_activity_main);
        // This call must come first because it assigns titleView, which onMetroMapClicked writes
        // to.
        onRealMapClicked();
        onMetroMapClicked();
    }

    private void onMetroMapClicked() {
        fragments = new ArrayList<>();
        choiceFragment = new ChoiceFragment();
        mineFragment = new MineFragment();
        fragments.add(choiceFragment);
        fragments.add(mineFragment);
        // The order of the fragments list sets the indices that selectTab passes to switchTo.
        fragmentSwitcher = new FragmentSwitcher(this, R.id.fl_content, fragments);
        fragmentSwitcher.switchTo(0);
        //上一页传过来的电台名称
        if (getIntent() != null) {
            String str = getIntent().getStringExtra("xmly_main_name");
            // When the extra is missing or empty, the title set in the layout is kept.
            if (!TextUtils.isEmpty(str)) {
                titleView.setText(str);
            }
        }
    }

    private void onRealMapClicked() {
        choiceRadio = (RadioButton) findViewById(R.id.btn_choice_page);
        mineRadio = (RadioButton) findViewById(R.id.btn_mine_page);
        tabGroup = (RadioGroup) findViewById(R.id.rg_choice_btn);
        searchInput = (EditText) findViewById(R.id.et_search_content);
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareManager.sharePcEvent((Context) MainActivity.this, "06_07", "143");
                Intent intent = new Intent(context, SearchActivity.class);
                startActivity(intent);
            }
        });
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView) findViewById(R.id.tv_xmly_name);
        /** 设置RadioButton点击监听 */
        choiceRadio.setOnClickListener(new TabClickListener(0));
        mineRadio.setOnClickListener(new TabClickListener(1));
        //初始化tab
        tabGroup.check(tabGroup.getChildAt(0).getId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        ShareManager.sharePcEvent((Context) this, "05_01", "143");
    }

    class TabClickListener implements View.OnClickListener {
        /**
         * Holds 0 or 1, the same index that selectTab passes to the switcher.
         */
        int position;

        public TabClickListener(int i) {
            position = i;
        }

        @Override
        public void onClick(View v) {
            selectTab(position);
            // Any position other than 0 reports the "06_02" event.
            if (position == 0) {
                ShareManager.sharePcEvent((Context) MainActivity.this, "06_03", "143");
            } else {
                ShareManager.sharePcEvent((Context) MainActivity.this, "06_02", "143");
            }
        }
    }


    /**
     * 将相应的tab选中样式，fragment布局打开
     *
     * @param layoutPosition tab位置
     */
    public void selectTab(int layoutPosition) {
        // A new drawable is loaded on each call and given bounds, because setCompoundDrawables
        // draws it with whatever bounds it already has.
        Drawable drawableDown = getResources().getDrawable(R.mipmap.xmly_radio_checked);
        drawableDown.setBounds(0, 0, drawableDown.getMinimumWidth(), drawableDown.getMinimumHeight());
        // Positions other than 0 and 1 match no case and leave the tabs and fragment unchanged.
        switch (layoutPosition) {
            case 0:
                mineRadio.setCompoundDrawables(null, null, null, null);
                // The selected button gets the checked drawable at its bottom, and the other
                // button has all of its compound drawables cleared.
                choiceRadio.setCompoundDrawables(null, null, null, drawableDown);
                choiceRadio.setTextColor(getResources().getColor(R.color.xmly_selected_jing));
                mineRadio.setTextColor(getResources().getColor(R.color.xmly_selected_ting));
                fragmentSwitcher.switchTo(0);
                break;
            case 1:
                choiceRadio.setCompoundDrawables(null, null, null, null);
                mineRadio.setCompoundDrawables(null, null, null, drawableDown);
                mineRadio.setTextColor(getResources().getColor(R.color.xmly_selected_jing));
                choiceRadio.setTextColor(getResources().getColor(R.color.xmly_selected_ting));
                fragmentSwitcher.switchTo(1);
                break;
        }
    }

    /**
     * Adds nothing beyond the base class's teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
