/*
 * Draws every key of the attached keyboard itself, replacing the platform key rendering, with one
 * of two background drawables and a white centred label or icon. Drawables are loaded once by the
 * constructors, and each draw pass reuses one bounds rectangle and one paint across all keys. A
 * keyboard must already be set on the view before it is drawn.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.util.AttributeSet;

import com.telrodex.shankephone.component.pay.R;

import java.util.List;

public class CustomKeyboardView extends KeyboardView {
    private Drawable keyDrawable;
    private Drawable opKeyDrawable;
    /**
     * Reused for each key in onDraw, so it only holds the bounds of the key being drawn.
     */
    private Rect keyBounds = new Rect();
    private Resources resources;
    private Paint textPaint = new Paint();

    public CustomKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadDrawables(context);
    }

    public CustomKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadDrawables(context);
    }

    /**
     * Load background drawables for each keyboard key
     */
    @SuppressLint("NewApi")
    private void loadDrawables(Context pContext) {
        resources = pContext.getResources();

        // From Lollipop on, the theme-aware overload resolves theme attributes inside the
        // drawables; older releases only have the single-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            keyDrawable = resources.getDrawable(R.drawable.btn_keyboard_key, pContext.getTheme());
            opKeyDrawable = resources.getDrawable(R.drawable.btn_keyboard_opkey, pContext.getTheme());
        } else {
            keyDrawable = resources.getDrawable(R.drawable.btn_keyboard_key);
            opKeyDrawable = resources.getDrawable(R.drawable.btn_keyboard_opkey);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Does not call super, so only what this loop paints appears on screen.
        List<Keyboard.Key> keys = getKeyboard().getKeys();
        Drawable dr = null;
        for (Keyboard.Key key : keys) {
            // Each key gets its own save/restore pair, so the clip set below is undone before the
            // next key and clips never narrow across keys.
            canvas.save();

            dr = null;

            // A key on the first row gets its top edge moved down by one pixel; the text and icon
            // positions below use this adjusted top as well.
            int top = key.y;
            if (top == 0)
                top++;

            keyBounds.set(key.x, top, key.x + key.width, key.y + key.height);
            canvas.clipRect(keyBounds);
            // Keys without codes get -1 and no background; cancel and delete keys get the second
            // drawable, and every other key gets the normal one.
            int pCode = (key.codes == null || key.codes.length ==0) ? -1 : key.codes[0];
            if (pCode == Keyboard.KEYCODE_CANCEL || pCode == Keyboard.KEYCODE_DELETE)
                dr = opKeyDrawable;
            else if (-1 != pCode)
                dr = keyDrawable;

            // draw background of the key first
            if (dr != null) {
                // Copying the key's current state lets a state-list drawable show the pressed look
                // while the key is held.
                dr.setState(key.getCurrentDrawableState());
                dr.setBounds(keyBounds);
                dr.draw(canvas);
            }

            //Set paint charater
            textPaint.setAntiAlias(true);
            //Set text center
            textPaint.setTextAlign(Paint.Align.CENTER);
            //Set charater size
            textPaint.setTextSize(50);
            //Set charater color
            textPaint.setColor(resources.getColor(R.color.white));

            // The baseline sits halfway down the key plus about half the glyph height; with height
            // 100, text size 50 and descent 10 it is top + (100 + 50 - 10) / 2 = top + 70.
            if (key.label != null)
                canvas.drawText(key.label.toString(), key.x + (key.width / 2), top +
                        (key.height + textPaint.getTextSize() - textPaint.descent()) / 2f, textPaint);
            else {
                if (key.icon != null) {
                    int width = key.icon.getIntrinsicWidth();
                    int height = key.icon.getIntrinsicHeight();

                    // The icon is centred at its intrinsic size; a key 120 wide with a 48-wide
                    // icon puts it at key.x + 36.
                    int x = key.x + (key.width - width)/2;
                    int y = top + (key.height - height)/2;

                    key.icon.setBounds(x, y, x+width, y+height);
                    key.icon.draw(canvas);
                }
            }

            // restore canvas state
            canvas.restore();
        }
    }

}
