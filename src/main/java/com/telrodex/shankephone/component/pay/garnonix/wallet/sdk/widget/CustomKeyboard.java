package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.telrodex.shankephone.component.pay.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * <p>
 * 功能描述：CustomKeyboard 自定义键盘，通过自定义属性 app:xml 指定键盘布局，app:randomKeys 指定是否随机排列数字键<br/>
 * </p>
 */
public class CustomKeyboard extends EditText implements KeyboardView.OnKeyboardActionListener {
    /**
     * Shared by every instance and overwritten by each constructor through initMetrics. They stay
     * -1 until the first instance is built.
     */
    public static int screenWidth = -1;
    public static int screenHeight = -1;
    public static int realScreenHeight = -1;
    public static int availableHeight = -1; // real screen height minus the status bar height

    public static float density = 1.0f;
    public static int densityDpi = 160;

    private boolean useCustomKeyboard = true;
    private Keyboard keyboard;
    private boolean randomKeys = false;
    public boolean shiftOn = false;
    private Window window;
    private View decorView;
    private View contentView;

    private KeyboardView keyboardView;
    private PopupWindow popupWindow;

    // number of additional pixels that a view was scrolled when it was triggered
    // will reset stored value to zero in "onDismiss()" handler of popupWindow
    private int scrollOffset = 0;

    /**
     * initView runs before parseAttributes, so the focus listener exists before keyboard and
     * popupWindow do. Until they exist, showKeyboard returns early because popupWindow is null.
     */
    public CustomKeyboard(Context context,
                          AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView(context);
        parseAttributes(context, attrs);
    }

    public CustomKeyboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Read the custom attributes and create the keyboard popup if a keyboard layout is given
     */
    private void parseAttributes(Context context, AttributeSet attrs) {
        TypedArray
                a = context.obtainStyledAttributes(attrs, R.styleable.CustomKeyboard);

        // Without app:xml no keyboard, view or popup is created, and useCustomKeyboard is false.
        // The system soft input is then left alone, and later code reaches the popup only after a
        // null check.
        if (a.hasValue(R.styleable.CustomKeyboard_xml)) {
            useCustomKeyboard = true;

            // get XML resource
            int xmlLayoutResId =
                    a.getResourceId(R.styleable.CustomKeyboard_xml, 0);

            // create a custom keyboard
            keyboard = new Keyboard(context, xmlLayoutResId);
            keyboardView = (KeyboardView)LayoutInflater.
                    from(context).inflate(R.layout.custom_keyboardview, null);

            if (a.hasValue(R.styleable.CustomKeyboard_randomKeys)) {
                // The digits are shuffled here and again on every show, so the XML digit order is
                // not what the user sees.
                randomKeys = a.getBoolean(R.styleable.CustomKeyboard_randomKeys, false);

                // shuffle digital keys if requested
                if (randomKeys) {
                    shuffleKeys(keyboard);
                }
            }

            keyboardView.setKeyboard(keyboard);
            keyboardView.setEnabled(true);
            keyboardView.setPreviewEnabled(false);
            keyboardView.setOnKeyboardActionListener(this);

            // create an empty popup window with given parameters
            // later we will populate its content with our keyboard
            popupWindow = new PopupWindow(keyboardView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // apply a fade-out animation for dismissing the popup
            popupWindow.setAnimationStyle(R.style.AnimationFade);

            // event handler for reviewing the popup state
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                /**
                 * This method is invoked when popup window is closed.
                 * It scrolls the content back by the offset applied when the popup was shown.
                 */
                @Override
                public void onDismiss() {
                    // scrollOffset is cleared before scrolling back, so a second dismiss cannot
                    // scroll twice. Zero or negative offsets were never applied in showKeyboard
                    // and are skipped here.
                    if (scrollOffset > 0) {
                        int oldOffset = scrollOffset;
                        scrollOffset = 0;
                        if (contentView != null)
                            contentView.scrollBy(0, -oldOffset);
                    }
                }
            });
        }
        else
            useCustomKeyboard = false;

        a.recycle();
    }

    /**
     * Show the keyboard if it's previously hidden
     */
    private void showKeyboard() {
        // Returns while there is no popup (no app:xml, or after detach) or while it is already
        // showing. A touch on a shown keyboard therefore neither reshuffles nor scrolls again.
        if (popupWindow == null || popupWindow.isShowing())
            return;

        // shuffle digital keys if requested
        if (randomKeys) {
            shuffleKeys(keyboard);
        }

        // Set again so the view redraws the freshly shuffled labels.
        keyboardView.setKeyboard(keyboard);

        popupWindow.showAtLocation(decorView, Gravity.BOTTOM, 0, 0);

        // if EditText is partially hidden behind of the keyboard then scroll the screen so that
        // it is visible.
        if (decorView != null && contentView != null) {
            // get absolute position of EditText
            int[] location = new int[2];
            getLocationOnScreen(location);

            // height of KeyboardView
            float keyboardHeight = dpToPx(getContext(), 240);

            // compute a zero position of keyboard
            // take into account height of the keyboard and status bar
            Rect r = new Rect();
            decorView.getWindowVisibleDisplayFrame(r);
            // The keyboard height is a fixed 240 dp, not the measured view. Example:
            // availableHeight 1800 and density 3 give keyboardHeight 720 and keyboardZeroY 1080.
            float keyboardZeroY = availableHeight - keyboardHeight;

            // compute position of bottom border of the EditText on the screen
            // note: zero coordinate is top-left point of visible area of the screen
            // so it corresponds to the bottom border of the status bar)
            int boxBottomY = location[1] + getMeasuredHeight() - r.top;

            // determine the difference between bottom of the EditText and top of the keyboard
            // if this difference is greater than zero then shift the screen upwards
            scrollOffset = (int)(boxBottomY - keyboardZeroY);
            // Continuing the example, a box bottom at 1250 gives scrollOffset 170, so the content
            // moves up 170 px and onDismiss moves it back by the same amount. A negative value
            // stays stored but is never applied.
            if (scrollOffset > 0)
                contentView.scrollBy(0, scrollOffset);
        }
    }

    /**
     * Hide the keyboard if it's currently shown
     */
    private void hideKeyboard() {
        if (popupWindow != null && popupWindow.isShowing())
        {
            popupWindow.dismiss();
        }
    }

    /**
     * Hide soft input
     */
    private void hideSoftInput() {
        // Before attach or after detach there is no window token, and the call is skipped.
        if (getWindowToken() != null) {
            InputMethodManager imm =
                    (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // when EditText is touched ...
        super.onTouchEvent(event);

        // ... focus must be requested
        // clicking on EditText may cause a loss of focus
        // according to the behaviour of EditText
        requestFocus();
        requestFocusFromTouch();

        // replace the soft input with the custom keyboard
        if (useCustomKeyboard) {
            hideSoftInput();
            showKeyboard();
        }

        // Every touch is consumed, even when the custom keyboard is not used.
        return true;
    }

    /**
     * Intercept every key down events; to dismiss the popup window when back pressed
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;

        // The first Back only closes the popup. Back with no popup showing goes to EditText as
        // usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                handled = true;
            }
        }

        if (!handled)
            handled = super.onKeyDown(keyCode, event);

        return handled;
    }

    /**
     * Called when this view is attached to a window.
     * At this point we know its window so we can keep references to its decor and content views
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The view's context must be an Activity, or this cast throws ClassCastException.
        window = ((Activity) getContext()).getWindow();
        decorView = window.getDecorView();
        contentView = window.findViewById(android.R.id.content);

        // make sure that the edit view handles input instead of the soft keyboard
        hideSoftInput();
    }

    /**
     * Called when this view is detached from a window.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // release all helper components
        hideKeyboard();
        // Nothing recreates these, so after a detach showKeyboard returns early even if the view
        // is attached again.
        popupWindow = null;
        keyboardView = null;
        keyboard = null;
        decorView = null;
        contentView = null;
        window = null;
    }

    /**
     * Called when the user presses a key on the keyboard that belongs to the keyboard layout.
     */
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // Input goes in at the selection start, and the selection end is not read, so a selected
        // range is not replaced.
        Editable editable = this.getText();
        int start = this.getSelectionStart();

        if (primaryCode == Keyboard.KEYCODE_SHIFT) {
            toggleCase();
        } else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE) {

        } else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
            hideKeyboard();
        } else if (primaryCode == Keyboard.KEYCODE_DONE) {
            hideKeyboard();
        } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
            // Removes the one character before the cursor. Nothing happens with the cursor at 0 or
            // on empty text.
            if (editable != null && editable.length() > 0 && start > 0) {
                editable.delete(start - 1, start);
            }
        } else if (primaryCode == Keyboard.KEYCODE_ALT) {

        } else if (primaryCode == 57419) { //move to left
            // Cursor moves stay within 0..length.
            if (start > 0)
                this.setSelection(start - 1);
        } else if (primaryCode == 57421) { //move to right
            if (start < editable.length())
                this.setSelection(start + 1);
        } else {
            // Codes 0–127 insert that single char, e.g. 48 inserts "0". Codes above 127 insert the
            // label of the key that owns the code. Other negative codes not handled above insert
            // nothing.
            if (primaryCode >= 0 && primaryCode <= 127)
                editable.insert(start, Character.toString((char) primaryCode));
            else if (primaryCode > 127) {
                // A code above 127 must belong to a key of the current layout, since its label is
                // read from the found key.
                Keyboard.Key key = findKeyByCode(primaryCode);
                editable.insert(start, key.label);
            }
        }
    }

    /**
     * Lookup a keyboard key by a code in SOME key codes array
     *
     * @param pCode key code to find
     * @return      reference to a class which describes the key
     */
    private Keyboard.Key findKeyByCode(int pCode) {
        // Scans keys in layout order and each key's codes, and the first match wins. Returns null
        // when keyboard is null or no key carries the code.
        Keyboard.Key ret = null;
        if (keyboard != null) {
            List<Keyboard.Key> keys = keyboard.getKeys();
            int len = keys.size();
            for (int i = 0; i < len; i++) {
                Keyboard.Key key = keys.get(i);
                int[] codes = key.codes;
                if (codes != null && codes.length > 0) {
                    for (int code : codes) {
                        if (code == pCode) {
                            ret = key;
                            break;
                        }
                    }

                    if (ret != null)
                        break;
                }
            }
        }

        return ret;
    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeUp() {
    }

    private void initView(Context context)
    {
        // Fills the static metrics, including availableHeight, which showKeyboard uses to place
        // the keyboard.
        initMetrics(context);

        //disable long click view
        setLongClickable(false);
        //Set this parameter to avoid android extract view to disturb custom keyboard view
        setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        setupActionModeCallback();

        if (getText() != null) {
            // Puts the cursor after any text already set from XML.
            setSelection(getText().length());
        }

        setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus by any route, not just a touch, swaps in the custom keyboard.
                // Losing focus hides it.
                if (!hasFocus)
                    hideKeyboard();
                else {
                    if (useCustomKeyboard) {
                        hideSoftInput();
                        showKeyboard();
                    }
                }
            }
        });
    }

    /**
     * Swap case of symbol keys on the keyboard
     */
    private void toggleCase() {
        if (keyboard != null) {
            List<Keyboard.Key> keys = keyboard.getKeys();
            // shiftOn records the case the letter keys have now, and each call flips it. The first
            // code moves by 32 with the label, e.g. 'a' 97 becomes 'A' 65, so codes[0] must match
            // the label's case.
            if (shiftOn) {
                shiftOn = false;

                for (Keyboard.Key key : keys) {
                    if (key.label != null && isLetter(key.label.toString())) {
                        key.label = key.label.toString().toLowerCase();
                        key.codes[0] = key.codes[0] + (int) 'a' - (int) 'A';
                    }
                }
            } else {
                shiftOn = true;

                for (Keyboard.Key key : keys) {
                    if (key.label != null && isLetter(key.label.toString())) {
                        key.label = key.label.toString().toUpperCase();
                        key.codes[0] = key.codes[0] - ((int) 'a' - (int) 'A');
                    }
                }
            }
        }
    }

    /**
     * Disable showing ActionBar/ActionMode menu
     * It is work for API 11 and later
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupActionModeCallback() {
        // Returning false from onCreateActionMode keeps the selection action mode from starting,
        // so no copy/paste bar appears.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setCustomSelectionActionModeCallback(new ActionMode.Callback() {

                @Override
                public boolean onActionItemClicked(ActionMode mode,
                                                   MenuItem item) {
                    return false;
                }

                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }
            });
        }
    }

    /**
     * Checks whether a string is digit or not
     *
     * @param s the string to be checked
     * @return <code>true</code> if s is a digit string, <code>false</code> otherwise
     */
    private boolean isDigit(String s) {
        // True for any substring of "0123456789", e.g. "5" and also "45".
        return ("0123456789".indexOf(s) > (-1));
    }

    /**
     * Checks whether a string is a letter or not
     *
     * @param pStr the string to be checked
     * @return <code>true</code> if it is a letter string, <code>false</code> otherwise
     */
    private boolean isLetter(String pStr) {
        // Case-insensitive substring of the alphabet, e.g. "Q" and also "abc".
        return ("abcdefghijklmnopqrstuvwxyz".indexOf(pStr.toLowerCase()) > (-1));
    }

    /**
     * Sort key codes by some algorithms to get a random array
     *
     * @param pKeyboard Reference to a keyboard which holds keys to be sorted
     */
    private void shuffleKeys(Keyboard pKeyboard) {
        if (pKeyboard != null) {
            List<Keyboard.Key> keys = pKeyboard.getKeys();

            // lookup keys containing digital labels
            List<Keyboard.Key> digitalKeys = new ArrayList<Keyboard.Key>();
            int len = keys.size();
            for (int i = 0; i < len; i++) {
                Keyboard.Key key = keys.get(i);
                CharSequence label = key.label;
                if (label != null && isDigit(label.toString()))
                    digitalKeys.add(key);
            }

            // generate some integers from 0 - 9
            len = digitalKeys.size();
            List<KeyEntry> shuffledKeys = new ArrayList<>();
            LinkedList<KeyEntry> keyArray = new LinkedList<>();
            // With n digit keys the values 0..n-1 are dealt, with codes 48+i (the ASCII digit).
            // Ten digit keys keep exactly 0–9 and only their positions change.
            for (int i = 0; i < len; i++) {
                keyArray.add(new KeyEntry(i + 48, i + ""));
            }

            // take items in the array at random positions
            Random random = new SecureRandom();
            // Each step draws one of the remaining len-i entries without replacement, so every
            // order is equally likely. SecureRandom keeps the order from following a seeded
            // sequence.
            for (int i = 0; i < len; i++) {
                int j = random.nextInt(len - i);
                KeyEntry e = keyArray.get(j);
                shuffledKeys.add(new KeyEntry(e.getCode(), e.getLabel()));
                keyArray.remove(j);
            }

            // sort digit keys according to new sequence of numbers in shuffledKeys
            len = digitalKeys.size();
            // The i-th digit key in layout order gets the i-th drawn value. Only the label and
            // codes[0] change.
            for (int i = 0; i < len; i++) {
                Keyboard.Key key = digitalKeys.get(i);
                KeyEntry shuffledKey = shuffledKeys.get(i);

                // symbol
                key.label = shuffledKey.getLabel();

                // code
                key.codes[0] = shuffledKey.getCode();
            }
        }
    }

    /**
     * Convert a measurement from dp value to device's relevant pixel measurement
     * @return int, pixel value
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds half up for non-negative input, e.g. 13 dp at density 1.5 gives 19.5 + 0.5, i.e.
        // 20 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Init some global attributes used for later measures and calculations
     */
    private void initMetrics(Context context) {
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(metric);

        screenWidth = metric.widthPixels;
        screenHeight = metric.heightPixels;
        density = metric.density;
        densityDpi = metric.densityDpi;

        // Fallback if the lookup below is missing or throws. Exceptions are swallowed.
        realScreenHeight = screenHeight;

        // The method is looked up by name at runtime, so a device without it keeps the fallback
        // height.
        if (Build.VERSION.SDK_INT == 13) {
            try {
                Method method = display.getClass().getMethod("getRealHeight");
                realScreenHeight = (Integer) method.invoke(display);
            } catch (Exception e) {
            }
        } else if (Build.VERSION.SDK_INT > 13) {
            try {
                Method method = display.getClass().getMethod("getRawHeight");
                realScreenHeight = (Integer) method.invoke(display);
            } catch (Exception e) {
            }
        }

        // If the status bar lookup fails it returns 0, and availableHeight equals
        // realScreenHeight.
        availableHeight = realScreenHeight - getStatusBarHeight(context);
    }

    /**
     * Read the status bar height from the internal dimension resources
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;

        try {
            // Any failure in this lookup is logged and leaves the result at 0.
            Class<?> aClass = Class.forName("com.android.internal.R$dimen");
            Object obj = aClass.newInstance();
            Field field = aClass.getField("status_bar_height");
            int status_bar_height_res_id = Integer.parseInt(field.get(obj).toString());
            result = context.getResources().getDimensionPixelSize(status_bar_height_res_id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * A code/label pair used only while dealing shuffled digits.
     */
    class KeyEntry {
        private Integer code;

        private String label;

        public KeyEntry(Integer pCode, String pLabel) {
            this.code = pCode;
            this.label = pLabel;
        }

        public Integer getCode() {
            return code;
        }

        public void setCode(Integer code) {
            this.code = code;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }
}
