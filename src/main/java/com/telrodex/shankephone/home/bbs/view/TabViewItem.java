/*
 * A single tab cell that inflates the bbs_tab_item layout into itself and offers setters for the
 * tab's text, icon background, text style, selected state and an optional badge. The icon is drawn
 * as the background of the TextView with the id imageview, and the badge is attached to the
 * surrounding RelativeLayout. TabPageIndicator creates these items, stores each item's index and
 * reads it back on click.
 */
package com.telrodex.shankephone.home.bbs.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrodex.shankephone.R;

public class TabViewItem extends LinearLayout {

    private static final String TAG = "TabViewItem";
    
    // 索引
    private int index;
    // 勾选状态
    private boolean checked = false;
    // view
    private View rootView;

    private RelativeLayout tabItemLayout; // 图文容器
    private TextView textView;
    private BadgeView badgeView;
    
    /**
     * This constructor does not call initViews, so no layout is inflated and the child view fields
     * stay null.
     */
    public TabViewItem(Context context, boolean xml) {
        super(context);
    }

    public TabViewItem(Context context) {
        super(context);
        initViews(context);
    }

    public TabViewItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }
    
    public TabViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // Passing this as the root attaches the inflated layout to this item, and the returned
        // view is the item itself.
        rootView = this.inflate(context, R.layout.bbs_tab_item, this);
        tabItemLayout = (RelativeLayout) rootView.findViewById(R.id.tab_item);
        textView = (TextView) rootView.findViewById(R.id.imageview);
        badgeView = new BadgeView(context);
    }
    
    public void setIconBackground(int resid) {
        textView.setBackgroundResource(resid);
    }
    
    public void setTextStyle(int resid) {
        textView.setTextAppearance(textView.getContext(), resid);
    }
    
    @SuppressWarnings("deprecation")
	public void setIconBackgraoud(Drawable bg) {
        textView.setBackgroundDrawable(bg);
    }

    /**
     * 根据信息类型，设置Tab的角标显示为badge或者icon
     * @param count
     * @param type
     */
    public void setBadgeCount(int count, BadgeView.TYPE type) {
        // Target and margin are applied again on every call, before the type decides the
        // background and text.
        badgeView.setTargetView(tabItemLayout);
        badgeView.setBadgeMargin(0, 10, 10, 0);
        if(type == BadgeView.TYPE.NUMBER){
            badgeView.setBackgroundResource(R.drawable.ic_badge_blue);
            
            // Counts above 99 show the fixed text 99+ with 5-pixel padding on each side. For
            // example, 120 shows 99+, while 42 goes to BadgeView's own count display.
            if(count > 99){
            	badgeView.setPadding(5, 5, 5, 5);
				badgeView.setText("99+");
			} else {
				badgeView.setBadgeCount(count);
			}
            
        } else if(type == BadgeView.TYPE.ICON){
            // The ICON type shows only the background with empty text; any other type changes
            // nothing beyond target and margin.
            badgeView.setBackgroundResource(R.drawable.ic_badge_bg);
            badgeView.setText("");
        }
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setItemSelected(boolean selected) {
        // setSelected lets state-list backgrounds and text colours follow the selection, and
        // checked mirrors it for isChecked.
        textView.setSelected(selected);
        checked = selected;
    }

    public boolean isChecked() {
        return checked;
    }
}
