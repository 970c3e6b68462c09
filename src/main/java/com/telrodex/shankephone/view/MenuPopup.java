/*
 * Builds a small vertical list of text items inside a popup window and shows it hanging below an
 * anchor view. Each item's position in ITEMS becomes the id handed to the listener. A tap on an
 * item closes the popup first and then reports the id. Sizes are set in dp and converted with the
 * screen density.
 */
package com.telrodex.shankephone.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrodex.shankephone.R;

/**
 * The bracelet screen's menu under the title bar's menu button: item 0 unbinds the bracelet,
 * item 1 opens the bracelet's own app. A pick closes the menu.
 */
public class MenuPopup extends PopupWindow {

    public interface ItemClickListener {
        void onItemSelected(int menuId);
    }

    /**
     * The array order fixes the ids: the string at index i is reported as menuId i, so reordering
     * entries changes what each id means to the listener.
     */
    private static final int[] ITEMS = {R.string.appcore_menu_unbind, R.string.appcore_menu_open_bracelet_app};

    private final View anchor;

    public MenuPopup(Activity activity, View anchor, final ItemClickListener listener) {
        // The window takes the size of its content, so its width follows the longest item text.
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.anchor = anchor;
        // Twelve dp converted to pixels, e.g. density 2.0 gives 24 px of padding on every side of
        // each item.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < ITEMS.length; i++) {
            // A final copy of the loop index is needed for the click listener to capture it.
            final int menuId = i;
            TextView item = new TextView(activity);
            item.setText(ITEMS[i]);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu is already gone by the time the listener acts on the choice.
                    dismiss();
                    listener.onItemSelected(menuId);
                }
            });
            content.addView(item);
        }
        setContentView(content);
        // A background is set alongside setOutsideTouchable so that a touch outside the menu
        // dismisses it; being transparent, it leaves the white item list as the only visible
        // surface.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    public void show() {
        // The popup opens just below the anchor, aligned with its left edge.
        showAsDropDown(anchor);
    }
}
