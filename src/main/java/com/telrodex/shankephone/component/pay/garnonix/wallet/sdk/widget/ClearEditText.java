/*
 * An EditText with a clear icon in its right drawable slot and optional space grouping of digits.
 * onFocusChange and the text watcher show the icon only while the field has focus and holds text.
 * A tap released inside the icon's column empties the field. When a caller sets spacingEnabled,
 * formatText rewrites every text change, and skipNextChange makes it ignore the change its own
 * setText causes.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.telrodex.shankephone.component.pay.R;

/**
 * @description:带清除功能的输入框
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener {

    /**
     * 删除按钮的引用
     */
    private Drawable clearDrawable;
    /**
     * 控件是否有焦点
     */
    private boolean hasFocus;

    /**
     * 是否以空格分隔
     */
    public boolean spacingEnabled;
    /**
     * 是否前3位以空格分隔
     */
    public boolean groupFirstThree;

    private boolean skipNextChange = false;
    private String formattedText = "";

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        // Passing editTextStyle as the default style keeps the platform EditText appearance.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // 获取EditText的DrawableRight,假如没有设置我们就使用默认的图片,获取图片的顺序是左上右下（0,1,2,3,）
        clearDrawable = getCompoundDrawables()[2];

        // Falls back to delete_selector when the layout gave no right drawable.
        if (clearDrawable == null) {
            clearDrawable = getResources()
                    .getDrawable(R.drawable.delete_selector);
        }
        // 设置的setBounds这样我们才能看到图片
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable
                .getIntrinsicHeight());

        // Replaces any padding from XML or style, leaving only 10 px on the right.
        setPadding(0, 0, 10, 0);
        setClearIconVisible(false);
        // The view listens to its own focus changes; a caller that sets another
        // OnFocusChangeListener replaces this one, and the icon stops following focus.
        this.setOnFocusChangeListener(this);

        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text set while unfocused leaves the icon untouched; onFocusChange updates it
                // once focus arrives.
                if (hasFocus) {
                    setClearIconVisible(s.length() > 0);
                }
                formatText(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

    }

    /**
     * 因为我们不能直接给EditText设置点击事件,所以我们用记住我们按下的位置来模拟点击事件 当我们按下的位置 在 EditText的宽度 - 图标到控件右边的间距 - 图标的宽度 和 EditText的宽度 -
     * 图标到控件右边的间距之间我们就算点击了图标，竖直方向就没有考虑
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The right drawable is non-null only while the icon is shown, so taps in that area do
            // nothing when it is hidden.
            if (getCompoundDrawables()[2] != null) {

                // Example with no drawable padding: width 300, right padding 10 and a 40 px icon
                // give a total right padding of 50, so a release with 250 < x < 290 clears the
                // field.
                boolean touchable = event.getX() > (getWidth()
                        - getTotalPaddingRight())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (touchable) {
                    // Clearing goes through setText, so the watcher runs and, while focused, hides
                    // the icon because the text is now empty.
                    this.setText("");
                }
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * 当ClearEditText焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        this.hasFocus = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     *
     * @param visible
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearDrawable : null;
        // Keeps the left, top and bottom drawables and swaps only the right one;
        // setCompoundDrawables draws it with the bounds set in init.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    private void formatText(CharSequence s) {
        if (!spacingEnabled) {
            return;
        }
        // 格式化后的setText会再次触发回调，跳过这一次
        if (skipNextChange) {
            skipNextChange = false;
            return;
        }
        // Set before setText so that the change this call triggers is the one skipped.
        skipNextChange = true;

        formattedText = "";
        String t = s.toString().replace(" ", "");
        int i = 0;
        // Example with groupFirstThree: 12345678901 becomes 123 4567 8901; the first group splits
        // off only when more than three digits exist.
        if (groupFirstThree && 3 < t.length()) {
            formattedText += t.substring(0, 3) + " ";
            i += 3;
        }
        // The strict < leaves the last group, even a full four, without a trailing space; e.g.
        // 1234567812345678 becomes 1234 5678 1234 5678.
        while (i + 4 < t.length()) {
            formattedText += t.substring(i, i + 4) + " ";
            i += 4;
        }
        formattedText += t.substring(i, t.length());

        this.setText(formattedText);
        // The cursor always goes to the end, even after an edit in the middle of the text.
        this.setSelection(formattedText.length());
    }

}
