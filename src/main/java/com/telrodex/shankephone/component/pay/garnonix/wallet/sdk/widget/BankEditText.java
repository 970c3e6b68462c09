/*
 * Numeric input that regroups its text with a space after every four digits as the user types. The
 * TextWatcher's fields are shared by its three callbacks. beforeTextChanged records the old length
 * and space count, and onTextChanged copies the new text and decides whether to regroup.
 * afterTextChanged strips and reinserts the spaces, shifts the cursor past any new ones, and
 * writes the result back. That write re-enters the watcher, and isChanged stops the nested pass
 * from regrouping again.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.telrodex.shankephone.component.pay.garnonix.wallet.util.LogUtils;

/**
 * @description:银行卡编辑框
 */
public class BankEditText extends EditText {
    private static final String TAG = BankEditText.class.getSimpleName();

    /**
     * 自定义分隔符（间距）：空格，默认
     */
    public static final char SPACE_CHAR = ' ';
    private EditText editText = this;

    public BankEditText(Context context) {
        this(context, null);
    }

    public BankEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTextWatcher();
    }

    public BankEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTextWatcher();
    }

    private void initTextWatcher() {
        // Runs on every construction path: the two- and three-argument constructors both call
        // initTextWatcher, and the one-argument constructor delegates to the two-argument one.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER); // 只允许输入数字

        this.addTextChangedListener(new TextWatcher() {
            private char[] chars;
            int previousLength = 0; // 改变之前的长度
            int currentLength = 0; // 改变后的长度

            boolean isChanged = false; // 是否需要重新以空格分隔
            int selectionPos = 0; // 光标位置

            private StringBuffer digits = new StringBuffer(); // 用于保存输入内容
            int previousSpaceCount = 0; // 间隔符个数

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtils.info(TAG, "onTextChanged, length:" + s.length());

                currentLength = s.length();
                // digits was emptied in beforeTextChanged, so it now holds the whole new text,
                // spaces included.
                digits.append(s.toString());
                // 重新格式化时的setText会再次触发回调，此时isChanged为true，置为false以免重复处理
                if (currentLength != previousLength && currentLength > 3 && !isChanged) {
                    isChanged = true;
                } else {
                    isChanged = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LogUtils.info(TAG, "beforeTextChanged, length:" + s.length());

                // Counting the spaces before the edit lets afterTextChanged tell how many spaces
                // the regrouping added.
                previousLength = s.length();
                if (digits.length() > 0) {
                    digits.delete(0, digits.length());
                }
                previousSpaceCount = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == SPACE_CHAR) {
                        previousSpaceCount++;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtils.info(TAG, "afterTextChanged, length:" + s.length());

                if (isChanged) {
                    // Cursor position in the text as typed, before the spaces are rearranged.
                    selectionPos = editText.getSelectionEnd();
                    // 先删除已有间隔，防止重复增加
                    int index = 0;
                    // The index advances only when nothing was deleted, so runs of adjacent spaces
                    // are all removed.
                    while (index < digits.length()) {
                        if (digits.charAt(index) == SPACE_CHAR) {
                            digits.deleteCharAt(index);
                            continue;
                        }
                        index++;
                    }
                    // 增加间隔
                    int counter = 0;
                    for (int i = 0; i < digits.length(); i++) {
                        // Each insertion shifts later digits right, so testing i % 5 on the
                        // growing buffer places a space after every four digits; e.g. 123456789
                        // becomes 1234 5678 9, and exactly eight digits gets no trailing space.
                        if ((i % 5) == (5 - 1)) { // 每隔四位增加一个间隔符
                            digits.insert(i, SPACE_CHAR);
                            counter ++;
                        }
                    }
                    // Only added spaces move the cursor. E.g. with 1234 in the field, typing 5
                    // leaves the cursor at 5; one space now exists where none did, so it moves to
                    // 6, just after 1234 5. Edits that lose a space leave the cursor as is, and
                    // the clamp below keeps it in range.
                    if (counter > previousSpaceCount) {
                       selectionPos += (counter - previousSpaceCount);
                    }

                    chars = new char[digits.length()];
                    digits.getChars(0, digits.length(), chars, 0);
                    String str = digits.toString();
                    if (selectionPos > str.length()) {
                        selectionPos = str.length();
                    } else if (selectionPos < 0) {
                        selectionPos = 0;
                    }
                    // This setText re-enters all three callbacks before returning. isChanged is
                    // still true then, so the nested onTextChanged clears it, and the nested
                    // afterTextChanged does nothing.
                    editText.setText(str);
                    Editable etable = editText.getText();
                    Selection.setSelection(etable, selectionPos);

                    isChanged = false;
                }
            }
        });

    }
}
