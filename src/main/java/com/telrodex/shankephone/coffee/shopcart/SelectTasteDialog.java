/*
 * Shows a dialog where the user picks tastes for one goods item and puts it in the shopping cart.
 * bindTastes builds one row per taste category, made of a label and a FlexboxLayout of taste
 * TextViews, and records the default choices in selectedTastes. It then sizes the window and calls
 * show() only when the presenter's first count query answers. A taste click updates selectedTastes
 * through canAddTaste and toggleTaste and repaints the row: BLOCKING_TEMPERATURE_ID disables the
 * LINKED_CATEGORY_CODE row, and RESTORING_TEMPERATURE_ID re-selects that row's first entry. The
 * click then queries the count again and recomputes totalAmount. The cart buttons pass the
 * selection and totalAmount to ShopCartPresenter and fly an icon toward the cart with
 * animateToCart, and dismiss() calls presenter.onDestroy().
 */
package com.telrodex.shankephone.coffee.shopcart;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrodex.framework.util.AppUtils2;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.http.model.Result;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.coffee.utils.DecimalFormatter;
import com.telrodex.shankephone.coffee.utils.MoneyFormatter;
import com.telrodex.shankephone.coffee.utils.Point2;
import com.telrodex.shankephone.coffee.utils.QuadraticBezierEvaluator;
import com.telrodex.shankephone.componentservice.coffee.model.TTasteGoodApp;
import com.telrodex.shankephone.gateway.model.coffee.CoffeeEvent;
import com.telrodex.shankephone.gateway.model.coffee.ShopCartGoods;
import com.telrodex.shankephone.gateway.model.coffee.TasteCategory;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 选择口味
 *
 */
public class SelectTasteDialog extends Dialog implements ShopCartContract.ShopCartItemListener {

    private static final String TAG = "SelectTasteDialog";

    /**
     * The hosting Activity. It is the Context for every view built in code and for resources, and
     * its screen width sets the margins in resizeWindow.
     */
    private Activity activity;
    /** 口味容器 */
    private LinearLayout tasteContainer;

    private TextView goodsNameText;
    /** 金额 */
    private TextView amountText;
    /** 加入购物车按钮 */
    private TextView addToCartButton;
    /** 数量 */
    private TextView countText;
    /** 数量加减按钮的容器 */
    private LinearLayout countLayout;
    /** 选择区域的根布局 */
    private LinearLayout selectRoot;

    /**
     * Screen position of the cart given by the caller, x at index 0 and y at index 1. Only the
     * count-up animation flies to it; the add-to-cart animation reads cartIcon's position when it
     * starts.
     */
    private int[] cartLocation;

    /**
     * Cart icon on the host screen. Its on-screen location is read 150 ms after an add-to-cart
     * click, when the flight begins.
     */
    private ImageView cartIcon;

    /** 当前选择口味的商品 */
    private TTasteGoodApp selectedGoods;
    /** 选择商品数量和口味之后的总金额(分) */
    private int totalAmount;
    /** 购物车中的数量 */
    private int cartCount = 0;

    /**
     * Stored on each taste TextView under the R.id.tag_is_selected key, next to the plain tag that
     * holds the view's TTasteGoodApp. createTasteView gives every taste view one of these three
     * values, and the click handler unboxes the key as an int to choose the next state.
     */
    private static final int STATE_SELECTED = 1;
    private static final int STATE_NORMAL = 2;
    private static final int STATE_DISABLED = 3;

    /** 受温度选择影响的口味大类 */
    private static final String LINKED_CATEGORY_CODE = "c7d4480a76584a0aac041523754682d6";
    /** 温度口味大类 */
    private static final String TEMPERATURE_CATEGORY_CODE = "ab7ec22a545e470b85b007d17ba0d062";

    /** 选中后禁用关联口味大类的温度 */
    private static final String BLOCKING_TEMPERATURE_ID = "b34f4c1e19184dbfb6972b0823a099e5";
    /** 选中后恢复关联口味大类默认选择的温度 */
    private static final String RESTORING_TEMPERATURE_ID = "0e8580efc62940a48326ab5e26adad67";

    public static final String FIRST_SPECIAL_GOODS_ID = "e8aa934c83de4f398804a2cc9c04a082";
    public static final String SECOND_SPECIAL_GOODS_ID = "261e3fd911df4753ad42276be6ed337e";

    /**
     * Created in the constructor with this dialog as its ShopCartItemListener. Every listener
     * method here is empty, so the dialog reacts only to the callbacks it passes to
     * queryGoodsCount and onGetShopCartList.
     */
    private ShopCartPresenter presenter;

    /**
     * 已选择的口味
     * key - category code
     * value - item
     */
    private Map<String, TTasteGoodApp> selectedTastes = new HashMap<>();

    /**
     * Builds the views first and then the presenter. The dialog is not shown here: bindTastes must
     * be called to fill it, and the dialog shows itself once the first count query answers.
     */
    public SelectTasteDialog(@NonNull Activity context, int[] location, ImageView cartIcon) {
        super(context, R.style.CoffeeSelectTasteDialogStyle);
        this.activity = context;
        this.cartLocation = location;
        this.cartIcon = cartIcon;
        initViews(context);
        presenter = new ShopCartPresenter(context, this, null);
    }

    /**
     * Inflates the dialog layout and sends every button to buttonClickListener. Both close targets
     * end in dismiss(). With setCanceledOnTouchOutside, an outside tap cancels the dialog, and
     * Dialog.cancel() also reaches dismiss().
     */
    private void initViews(@NonNull Activity activity) {
        setCanceledOnTouchOutside(true);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View rootView = inflater.inflate(R.layout.coffee_layout_select_taste, null);
        // Kept so that resizeWindow can measure the whole layout after bindTastes has filled it.
        rootLayout = (LinearLayout) rootView;
        setContentView(rootView);
        // Holds one row per category in bindTastes order. The click handler casts every child of
        // this container to LinearLayout and reads its tag as a category code.
        tasteContainer = (LinearLayout) rootView.findViewById(R.id.lly_taste_parent);
        goodsNameText = (TextView) rootView.findViewById(R.id.tv_goods_name);
        amountText = (TextView) rootView.findViewById(R.id.tv_amount);
        addToCartButton = (TextView) rootView.findViewById(R.id.btn_add_shopping_cart);
        countLayout = (LinearLayout) rootView.findViewById(R.id.lly_add_shopping_cart);
        countText = (TextView) rootView.findViewById(R.id.tv_count);
        ImageView add = (ImageView) rootView.findViewById(R.id.img_count_up);
        ImageView remove = (ImageView) rootView.findViewById(R.id.img_count_down);
        add.setOnClickListener(buttonClickListener);
        remove.setOnClickListener(buttonClickListener);
        addToCartButton.setOnClickListener(buttonClickListener);
        findViewById(R.id.img_close).setOnClickListener(buttonClickListener);
        findViewById(R.id.rl_close_select_taste).setOnClickListener(buttonClickListener);
        // selectRoot gets its side margins in resizeWindow. findViewById on the dialog works at
        // this point because setContentView has already run.
        selectRoot = (LinearLayout) findViewById(R.id.ll_select_root);
    }

    /**
     * 设置dialog的宽度和高度, 以及选择商品和数量的根布局的左右边距
     */
    private void resizeWindow(@NonNull Activity activity, View rootView) {
        Window w = getWindow();
        if (w != null) {
            w.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams p = w.getAttributes();
            // Passing 0 as both specs means UNSPECIFIED, so getMeasuredWidth below is the layout's
            // natural width, not the MATCH_PARENT width the window is about to get.
            rootView.measure(0, 0);
            p.width = ViewGroup.LayoutParams.MATCH_PARENT;
            p.height = ViewGroup.LayoutParams.MATCH_PARENT;
            w.setAttributes(p);
        }
        // Splits the leftover width evenly to centre selectRoot. For example, a 1080 px screen and
        // an 800 px measured layout give a margin of 140 px on each side.
        int margin = (AppUtils2.getScreenWidth(this.activity) - rootView.getMeasuredWidth()) / 2;
        FrameLayout.LayoutParams ps = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout
                .LayoutParams.MATCH_PARENT);
        ps.setMargins(margin, 0, margin, 0);
        selectRoot.setLayoutParams(ps);
    }

    /**
     * 绑定数据
     * @param tastes 口味信息
     * @param selected 选中的商品信息
     */
    public void bindTastes(@NonNull List<TasteCategory> tastes, @NonNull TTasteGoodApp selected) {
        // Rows and default selections are appended, and tasteContainer and selectedTastes are
        // never cleared, so a second call would add a second set of rows.
        this.selectedGoods = selected;
        // totalAmount is in fen. With a zero rate it is the plain price. Otherwise it is price ×
        // rate / 100 in integer math: 1000 at rate 85 gives 850, and 999 at rate 85 gives 849
        // because 84915 / 100 is truncated. Default selections are always free tastes, so no taste
        // price is added here.
        if (selectedGoods.getCuteRate() == 0) {
            // 总金额由客户端计算
            totalAmount = selectedGoods.getPrice();
        } else {
            totalAmount = selectedGoods.getPrice() * selectedGoods.getCuteRate() / 100;
        }
        // Rows are built in list order. canAddTaste reads the temperature already in
        // selectedTastes, so a LINKED_CATEGORY_CODE row starts disabled only when an earlier
        // TEMPERATURE_CATEGORY_CODE row defaulted to BLOCKING_TEMPERATURE_ID.
        for (int i=0; i<tastes.size(); i++) {
            TasteCategory category = tastes.get(i);
            LinearLayout linearLayout = createCategoryLayout(category.categoryCode);
            FlexboxLayout flexboxLayout = createTasteLayout();
            List<TTasteGoodApp> tasteDetail = category.tasteDetailList;
            if (tasteDetail != null) {
                for (int j=0; j<tasteDetail.size(); j++) {
                    TTasteGoodApp taste = tasteDetail.get(j);
                    // The category code and name are copied onto each taste before its view is
                    // made. createTasteView keys selectedTastes by getCategoryCode(), and
                    // canAddTaste calls equals on it.
                    taste.setCategoryCode(category.categoryCode);
                    taste.setCategoryName(category.categoryName);
                    // isNeedPay marks the paid tastes. toggleTaste and the click handler let a
                    // selected paid taste be cleared, but they keep a free one selected.
                    taste.isNeedPay = taste.getPrice() > 0;
                    // j is the index inside this category, so each category gets its own default
                    // choice.
                    flexboxLayout.addView(createTasteView(taste.getGoodsName(), taste, j));
                }
            }
            // The label must be child 0 and the flexbox child 1, because the click handler reaches
            // the taste views through getChildAt(1).
            linearLayout.addView(createCategoryLabel(category.categoryName));
            linearLayout.addView(flexboxLayout);
            tasteContainer.addView(linearLayout);
        }
        // The window is sized only after every row is added, so the measurement includes the taste
        // views.
        resizeWindow(activity, rootLayout);
        goodsNameText.setText(selected.getGoodsName());
        // With a nonzero rate, the label is built from the undivided product price × rate and
        // passes 1 as formatPrice's second argument. The zero-rate case passes the plain price and
        // 0.
        if (selectedGoods.getCuteRate() == 0) {
            setAmountText(MoneyFormatter.formatPrice(selected.getPrice(), 0));
        } else {
            setAmountText(MoneyFormatter.formatPrice((selectedGoods.getPrice() * selectedGoods.getCuteRate()), 1));
        }

        // The dialog is shown only from this callback, so it stays hidden until the presenter
        // reports the cart count for the item with its default tastes. getSelectedTastes passes
        // null when no category got a default.
        presenter.queryGoodsCount(selectedGoods, getSelectedTastes(), new ShopCartPresenter.CountCallback() {
            @Override
            public void onCount(int count) {
                LogUtils.debug(TAG, "onGetCountComplete = " + count);
                // A positive count shows the plus and minus controls with that number. Zero or
                // less shows the add button and sets cartCount back to 0 without touching
                // countText.
                if (count > 0) {
                    cartCount = count;
                    showCountControls();
                    countText.setText(String.valueOf(cartCount));
                } else {
                    showAddButton();
                }
                show();
            }
        });
    }

    private void setAmountText(String text) {
        amountText.setText(text);
    }

    /**
     * Resets cartCount together with the buttons, so that the count matches the hidden count
     * controls. Callers that need countText updated must set it themselves.
     */
    private void showAddButton() {
        // 初始化购物车数量和加减按钮的显示
        cartCount = 0;

        addToCartButton.setVisibility(View.VISIBLE);
        countLayout.setVisibility(View.GONE);
    }

    private void showCountControls() {
        addToCartButton.setVisibility(View.GONE);
        countLayout.setVisibility(View.VISIBLE);
    }

    // 定义 口味大类
    private LinearLayout createCategoryLayout(String categoryCode) {
        // The row's tag holds the category code. The click handler walks tasteContainer's children
        // and compares this tag to find the clicked taste's row or the LINKED_CATEGORY_CODE row.
        LinearLayout linearLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getDimensionPixel(R.dimen
                .coffee_taste_dialog_width), LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(params);
        linearLayout.setGravity(Gravity.TOP);
        linearLayout.setTag(categoryCode);
        return linearLayout;
    }

    // 定义 口味布局
    private FlexboxLayout createTasteLayout() {
        FlexboxLayout flexboxLayout = new FlexboxLayout(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout
                .LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int marginLeft = getDimensionPixel(R.dimen.coffee_taste_layout_margin_left);
        params.leftMargin = marginLeft;
        int marginRight = getDimensionPixel(R.dimen.coffee_taste_layout_margin_right);
        params.rightMargin = marginRight;
        flexboxLayout.setLayoutParams(params);
        // Wrapping with SPACE_BETWEEN lets the fixed-width taste views flow onto as many lines as
        // the category needs, spread across each line.
        flexboxLayout.setFlexWrap(FlexWrap.WRAP);
        flexboxLayout.setJustifyContent(JustifyContent.SPACE_BETWEEN);
        return flexboxLayout;
    }

    // 定义 口味大类文字
    private TextView createCategoryLabel(String name) {
        TextView categoryNameText = new TextView(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout
                .LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        categoryNameText.setLayoutParams(params);
        int marginTop1 = getDimensionPixel(R.dimen.coffee_taste_cat_name_margin_top1);
        params.topMargin = marginTop1;
        int marginLeft = getDimensionPixel(R.dimen.coffee_taste_cat_name_margin_left);
        params.leftMargin = marginLeft;
        categoryNameText.setGravity(Gravity.CENTER);
        categoryNameText.setText(name + ":");
        categoryNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return categoryNameText;
    }

    // 定义 口味TextView
    private TextView createTasteView(String name, TTasteGoodApp taste, int position) {
        TextView goodsNameText = new TextView(activity);

        // Every taste view gets the same width from coffee_taste_item_width, and its height wraps
        // the text.
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(getDimensionPixel(R.dimen.coffee_taste_item_width), LinearLayout
                .LayoutParams.WRAP_CONTENT);
        int marginTop = getDimensionPixel(R.dimen.coffee_taste_cat_name_margin_top1);
        params.topMargin = marginTop;
        int marginLeft = getDimensionPixel(R.dimen.coffee_taste_layout_margin_left);
        params.leftMargin = marginLeft;
        goodsNameText.setLayoutParams(params);
        goodsNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // realPrice is in fen. The paid label shows it in yuan, so 350
        // shows as 3.5.
        int realPrice = taste.getPrice();
        // Only a price of exactly 0 counts as free. A free taste at position 0 is the category's
        // default and goes into selectedTastes. A paid taste is never preselected, so a category
        // whose first taste is paid starts with nothing chosen. The paid label turns 1000 fen into
        // 10.00, which stripTrailingZeros makes 1E+1, and toPlainString prints it as 10.
        if (realPrice == 0) {
            goodsNameText.setText(name);
            if (position == 0) {
                // 默认选中第一项
                goodsNameText.setTag(R.id.tag_is_selected, STATE_SELECTED);
                goodsNameText.setBackgroundResource(R.drawable.btn_taste_sel);
                goodsNameText.setTextColor(activity.getResources().getColor(R.color.white));
                selectedTastes.put(taste.getCategoryCode(), taste);
            } else {
                goodsNameText.setBackgroundResource(R.drawable.btn_taste_nor);
                goodsNameText.setTag(R.id.tag_is_selected, STATE_NORMAL);
                goodsNameText.setTextColor(activity.getResources().getColor(R.color.black));
            }
        } else {
            // 收费口味显示价格(元)
            goodsNameText.setText(name + DecimalFormatter.formatYuanSymbol(BigDecimal.valueOf(realPrice, 2).stripTrailingZeros().toPlainString()));
            goodsNameText.setBackgroundResource(R.drawable.btn_taste_nor);
            goodsNameText.setTextColor(activity.getResources().getColor(R.color.black));
            goodsNameText.setTag(R.id.tag_is_selected, STATE_NORMAL);
        }

        // Runs after the state chosen above, so it overrides that state. A LINKED_CATEGORY_CODE
        // taste is drawn disabled while BLOCKING_TEMPERATURE_ID is the chosen temperature. Since
        // only that category is ever refused, the removal takes back any default just stored for
        // it.
        if (!canAddTaste(taste)) {
            // 不能选择的口味显示为禁用状态
            goodsNameText.setBackgroundResource(R.drawable.btn_taste_dis);
            goodsNameText.setTag(R.id.tag_is_selected, STATE_DISABLED);
            goodsNameText.setTextColor(activity.getResources().getColor(R.color.black));
            selectedTastes.remove(LINKED_CATEGORY_CODE);
        }

        goodsNameText.setGravity(Gravity.CENTER);
        // The plain tag carries the TTasteGoodApp itself. The click handler casts it back and
        // compares goodsId values across the row.
        goodsNameText.setTag(taste);
        goodsNameText.setOnClickListener(tasteClickListener);
        return goodsNameText;
    }

    private int getDimensionPixel(int id) {
        return activity.getResources().getDimensionPixelOffset(id);
    }

    /**
     * 判断口味是否可以选择：已选温度禁用关联口味大类时不能选择
     * @param taste 要加入的口味
     * @return 是否能加入
     */
    private boolean canAddTaste(TTasteGoodApp taste) {
        // Only tastes in LINKED_CATEGORY_CODE can be refused, and only while the
        // TEMPERATURE_CATEGORY_CODE entry in selectedTastes has goodsId BLOCKING_TEMPERATURE_ID.
        // Any other taste passes, and so does every taste while no temperature is chosen.
        if (taste.getCategoryCode().equals(LINKED_CATEGORY_CODE)) {
            LogUtils.debug(TAG, " isCanAddTaste click goods = " + taste.getGoodsId());
            TTasteGoodApp temperatureTaste = selectedTastes.get(TEMPERATURE_CATEGORY_CODE);
            if (temperatureTaste != null) {
                String temperature = temperatureTaste.getGoodsId();
                LogUtils.debug(TAG, " isCanAddTaste added temperature = " + temperature);
                if (!TextUtils.isEmpty(temperature) && temperature.equals(BLOCKING_TEMPERATURE_ID)) {
                    return false;
                }
            }
        }
        // 可以添加
        return true;
    }

    @Override
    public void dismiss() {
        // super.dismiss() runs first and the presenter is torn down after it. This path runs for
        // the close buttons and for outside taps alike.
        super.dismiss();
        presenter.onDestroy();
    }

    /**
     * 选择口味监听事件
     */
    private View.OnClickListener tasteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A failed cast or null lookup anywhere below is caught and only logged. Any state
            // changed before the failure, in selectedTastes or on the views, stays changed.
            try {
                TTasteGoodApp taste = (TTasteGoodApp) view.getTag();
                // 是否可以加入
                boolean canAdd = canAddTaste(taste);
                LogUtils.debug(TAG, "taste item click. canAdd = " + canAdd);
                if (canAdd) {
                    // selectedTastes is updated before any view is repainted. The repaint below
                    // follows the same rules for the row's views.
                    toggleTaste(taste);
                    String ctgCode = taste.getCategoryCode();
                    String goodsId = taste.getGoodsId();
                    // An empty category code skips the repaint, the linked-row sync and the count
                    // query, even though toggleTaste has already run.
                    if (!TextUtils.isEmpty(ctgCode)) {
                        int lSize = tasteContainer.getChildCount();
                        // Finds the clicked taste's row by its category tag. Inside that row the
                        // clicked view moves to its next state, and every sibling, a disabled one
                        // included, is set to NORMAL. This keeps at most one SELECTED view per
                        // row.
                        for (int i=0; i<lSize; i++) {
                            LinearLayout linearLayout = (LinearLayout) tasteContainer.getChildAt(i);
                            String categoryCode = (String) linearLayout.getTag();
                            if (TextUtils.isEmpty(categoryCode)) {
                                continue;
                            }
                            if (ctgCode.equals(categoryCode)) {
                                // 第一个child为口味名称的TextView
                                FlexboxLayout flexboxLayout = (FlexboxLayout) linearLayout.getChildAt(1);
                                int cSize = flexboxLayout.getChildCount();
                                for (int j=0; j<cSize; j++) {
                                    TextView textView = (TextView) flexboxLayout.getChildAt(j);
                                    TTasteGoodApp tag = (TTasteGoodApp) textView.getTag();
                                    // Views are matched by goodsId with equals, while toggleTaste
                                    // ignores case. Two tastes sharing a goodsId in one row would
                                    // both take the clicked path.
                                    if (tag.getGoodsId().equals(goodsId)) {
                                        int selected = (int) textView.getTag(R.id.tag_is_selected);
                                        // This matches toggleTaste: a selected paid taste turns
                                        // NORMAL, a selected free taste stays SELECTED, and a
                                        // DISABLED one turns SELECTED.
                                        if (selected == STATE_SELECTED) {
                                            // 已选中并点击，执行取消操作
                                            if (tag.isNeedPay) {
                                                // 收费口味取消选中后变成未选中状态
                                                textView.setBackgroundResource(R.drawable.btn_taste_nor);
                                                textView.setTag(R.id.tag_is_selected, STATE_NORMAL);
                                                textView.setTextColor(activity.getResources().getColor(R.color.black));
                                            } else {
                                                // 不收费口味保持选中
                                                textView.setBackgroundResource(R.drawable.btn_taste_sel);
                                                textView.setTag(R.id.tag_is_selected, STATE_SELECTED);
                                                textView.setTextColor(activity.getResources().getColor(R.color.white));
                                            }
                                        } else if (selected == STATE_NORMAL) {
                                            // 未选中并点击，执行选中操作
                                            textView.setBackgroundResource(R.drawable.btn_taste_sel);
                                            textView.setTag(R.id.tag_is_selected, STATE_SELECTED);
                                            textView.setTextColor(activity.getResources().getColor(R.color.white));
                                        } else {
                                            // 可以选择，变成选中状态
                                            textView.setBackgroundResource(R.drawable.btn_taste_sel);
                                            textView.setTag(R.id.tag_is_selected, STATE_SELECTED);
                                            textView.setTextColor(activity.getResources().getColor(R.color.white));
                                        }
                                    } else {
                                        textView.setBackgroundResource(R.drawable.btn_taste_nor);
                                        textView.setTag(R.id.tag_is_selected, STATE_NORMAL);
                                        textView.setTextColor(activity.getResources().getColor(R.color.black));
                                    }
                                }
                            }
                        }
                        // 同步关联口味大类的状态
                        if (taste.getGoodsId().equals(BLOCKING_TEMPERATURE_ID)) {
                            // 禁用关联口味大类的所有口味
                            for (int i=0; i<lSize; i++) {
                                // Choosing BLOCKING_TEMPERATURE_ID disables every taste in the
                                // LINKED_CATEGORY_CODE row and drops that category from
                                // selectedTastes, so the count query and the total below leave it
                                // out. Any other temperature, apart from RESTORING_TEMPERATURE_ID,
                                // leaves the linked row's views as they are drawn.
                                LinearLayout linearLayout = (LinearLayout) tasteContainer.getChildAt(i);
                                String categoryCode = (String) linearLayout.getTag();
                                if (categoryCode.equals(LINKED_CATEGORY_CODE)) {
                                    // 第一个child为口味名称的TextView
                                    FlexboxLayout flexboxLayout = (FlexboxLayout) linearLayout.getChildAt(1);
                                    int cSize = flexboxLayout.getChildCount();
                                    for (int j=0; j<cSize; j++) {
                                        TextView textView = (TextView) flexboxLayout.getChildAt(j);
                                        textView.setBackgroundResource(R.drawable.btn_taste_dis);
                                        textView.setTag(R.id.tag_is_selected, STATE_DISABLED);
                                        textView.setTextColor(activity.getResources().getColor(R.color.black));
                                        selectedTastes.remove(LINKED_CATEGORY_CODE);
                                    }
                                }
                            }
                        } else if (taste.getGoodsId().equals(RESTORING_TEMPERATURE_ID)) {
                            // 关联口味大类没有选中项时，默认选中第一个
                            for (int i=0; i<lSize; i++) {
                                // Choosing RESTORING_TEMPERATURE_ID resets the linked row only
                                // when none of its views is SELECTED. Then the first view becomes
                                // SELECTED and goes back into selectedTastes, and the rest become
                                // NORMAL. If a view is already selected, isSel is true and the row
                                // is left alone.
                                LinearLayout linearLayout = (LinearLayout) tasteContainer.getChildAt(i);
                                String categoryCode = (String) linearLayout.getTag();
                                if (categoryCode.equals(LINKED_CATEGORY_CODE)) {
                                    // 第一个child为口味名称的TextView
                                    FlexboxLayout flexboxLayout = (FlexboxLayout) linearLayout.getChildAt(1);
                                    int cSize = flexboxLayout.getChildCount();
                                    boolean isSel = false;
                                    for (int j=0; j<cSize; j++) {
                                        TextView textView = (TextView) flexboxLayout.getChildAt(j);
                                        int selected = (int) textView.getTag(R.id.tag_is_selected);
                                        isSel = selected == STATE_SELECTED || isSel;
                                    }
                                    if (!isSel) {
                                        for (int j=0; j<cSize; j++) {
                                            TextView textView = (TextView) flexboxLayout.getChildAt(j);
                                            if (j == 0) {
                                                // 默认选中第一个口味
                                                textView.setBackgroundResource(R.drawable.btn_taste_sel);
                                                textView.setTag(R.id.tag_is_selected, STATE_SELECTED);
                                                textView.setTextColor(activity.getResources().getColor(R.color.white));
                                                TTasteGoodApp item = (TTasteGoodApp) textView.getTag();
                                                selectedTastes.put(LINKED_CATEGORY_CODE, item);
                                            } else {
                                                // 其他口味可选
                                                textView.setBackgroundResource(R.drawable.btn_taste_nor);
                                                textView.setTextColor(activity.getResources().getColor(R.color.black));
                                                textView.setTag(R.id.tag_is_selected, STATE_NORMAL);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // 查询商品数量
                        presenter.queryGoodsCount(selectedGoods, getSelectedTastes(), new ShopCartPresenter.CountCallback() {
                            @Override
                            public void onCount(int count) {
                                // Runs after the presenter answers. It sets the count controls as
                                // bindTastes does, then rebuilds totalAmount from the base price
                                // plus the price of every selected taste.
                                LogUtils.debug(TAG, "onGetCountComplete = " + count);
                                if (count > 0) {
                                    cartCount = count;
                                    showCountControls();
                                    countText.setText(String.valueOf(cartCount));
                                } else {
                                    showAddButton();
                                }
                                // 计算总金额
                                int amount = 0;
                                // Sums getPrice() over every selected taste, and free tastes add
                                // 0. For example, base 1500 at rate 0 with tastes of 0 and 300
                                // gives a totalAmount of 1800. This local list hides the
                                // selectedTastes field, and the loop variable hides the clicked
                                // taste.
                                List<TTasteGoodApp> selectedTastes = getSelectedTastes();
                                if (selectedTastes != null) {
                                    for (TTasteGoodApp taste : selectedTastes) {
                                        amount += taste.getPrice();
                                    }
                                }
                                String text;
                                // With a nonzero rate, the base is MoneyFormatter.toWholeYuan of
                                // the undivided price × rate, and the taste prices are added to
                                // it. Both branches format with 0 as the second argument.
                                if (selectedGoods.getCuteRate() == 0) {
                                    totalAmount = selectedGoods.getPrice() + amount;
                                    text = MoneyFormatter.formatPrice(totalAmount, 0);
                                } else {
                                    // 按折扣计算商品价格
                                    totalAmount = MoneyFormatter.toWholeYuan((selectedGoods.getPrice() * selectedGoods.getCuteRate())) + amount;
                                    text = MoneyFormatter.formatPrice(totalAmount, 0);
                                }
                                setAmountText(text);
                            }
                        });
                    }
                }
            } catch (Exception e) {
                LogUtils.debugWithThrowable(TAG, "onClick occur an error :", e);
            }
        }
    };

    /**
     * 选中过的收费口味取消已选中状态，未选中的口味变成已选中
     */
    private void toggleTaste(TTasteGoodApp taste) {
        // Keeps at most one taste per category, keyed by category code. Clicking the taste already
        // chosen removes it only if isNeedPay; a free one is put back, so clicking it never clears
        // it. Any other taste replaces the category's entry. For example, with paid A chosen,
        // clicking A empties the category, and clicking B chooses B.
        if (selectedTastes.containsKey(taste.getCategoryCode())) {
            TTasteGoodApp selectedTaste = selectedTastes.get(taste.getCategoryCode());
            if (taste.getGoodsId().equalsIgnoreCase(selectedTaste.getGoodsId())) {
                // 不需要费用的口味相当于单选，不允许取消
                if (taste.isNeedPay) {
                    // 点击已经选中了的口味，取消选中
                    selectedTastes.remove(taste.getCategoryCode());
                } else {
                    selectedTastes.put(taste.getCategoryCode(), taste);
                }
            } else {
                // 点击的口味不一样，当作是添加操作
                selectedTastes.put(taste.getCategoryCode(), taste);
            }
        } else {
            selectedTastes.put(taste.getCategoryCode(), taste);
        }
    }

    @Nullable
    private List<TTasteGoodApp> getSelectedTastes() {
        // Returns null rather than an empty list when nothing is selected. The order follows
        // HashMap iteration, not the on-screen category order.
        List<TTasteGoodApp> result = null;
        if (selectedTastes.size() > 0) {
            result = new ArrayList<>();
            Set<String> categories = selectedTastes.keySet();
            for (String key : categories) {
                result.add(selectedTastes.get(key));
            }
        }
        return result;
    }

    /**
     * Every ShopCartItemListener callback is left empty, and the dialog reads cart results only
     * through the callbacks it passes to the presenter.
     */
    @Override
    public void onTasteChanged(TTasteGoodApp selectedGoods, List<TasteCategory> tastes) {
        // do nothing
    }

    @Override
    public void onEventClicked(int position, CoffeeEvent data, TTasteGoodApp recommend, View view) {
        // do nothing
    }

    @Override
    public void onMetroMapClicked() {
        // do nothing
    }

    @Override
    public void onLoadingStart(String msg) {
        // do nothing
    }

    @Override
    public void onLoadingFinished() {
        // do nothing
    }

    @Override
    public void onLoadingDialogShow(String msg, boolean cancelable) {
        // do nothing
    }

    @Override
    public void requestLogin() {
        // do nothing
    }

    @Override
    public void onLoginRequired() {
        // do nothing
    }

    @Override
    public void onRequestError(Result result) {
        // do nothing
    }

    @Override
    public void onRequestComplete(Result result) {
        // do nothing
    }

    @Override
    public void onErrorMessage(String message) {
        // do nothing
    }

    /**
     * 根布局
     */
    private LinearLayout rootLayout;

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // When ClickUtils.isFastDoubleClick() reports true, the click is ignored entirely, the
            // countText update at the end included.
            if (ClickUtils.isFastDoubleClick()) {
                return;
            }
            // The flight starts 150 ms later, from the button's own screen position to cartIcon's
            // position read at that moment. Meanwhile the controls switch, cartCount rises by one,
            // and the presenter gets the current selection with totalAmount. The cart-list fetch
            // afterwards only logs the list's size.
            if (view.getId() == R.id.btn_add_shopping_cart) {
                // 加入购物车
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        int[] loc = new int[2];
                        view.getLocationOnScreen(loc);
                        LogUtils.debug(TAG, "LOC X = " + loc[0] + " Y = " + loc[1]);

                        int[] end_loc = new int[2];
                        cartIcon.getLocationOnScreen(end_loc);
                        LogUtils.debug(TAG, "END LOC X = " + end_loc[0] + " END LOC Y = " + end_loc[1]);
                        animateToCart(loc[0], loc[1], end_loc[0], end_loc[1]);
                    }
                }, 150);

                // Unlike bindTastes, this shows the count controls at once without waiting for a
                // count query. cartCount starts from its current value, which is 0 after
                // showAddButton.
                countLayout.setVisibility(View.VISIBLE);
                addToCartButton.setVisibility(View.GONE);
                cartCount += 1;
                List<TTasteGoodApp> selectedTastes = getSelectedTastes();
                presenter.addGoods(selectedGoods, selectedTastes, totalAmount);
                presenter.onGetShopCartList(new ShopCartPresenter.CartListCallback() {
                    @Override
                    public void onCartLoaded(List<ShopCartGoods> goods) {
                        LogUtils.debug(TAG, "shopping cart list size = " + goods.size());
                    }
                });
            } else if (view.getId() == R.id.img_count_up) {
                // 数量加1
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        int[] loc = new int[2];
                        view.getLocationOnScreen(loc);
                        LogUtils.debug(TAG, "LOC X = " + loc[0] + " Y = " + loc[1]);
                        // The count-up flight ends at cartLocation from the constructor, not at
                        // cartIcon's current position.
                        animateToCart(loc[0], loc[1], cartLocation[0], cartLocation[1]);
                    }
                }, 150);
                showCountControls();
                cartCount += 1;
                List<TTasteGoodApp> selectedTastes = getSelectedTastes();
                LogUtils.debug(TAG, "test mAmount:" + totalAmount);
                // Sends the same selection and totalAmount as the add button, but no cart-list
                // fetch follows.
                presenter.addGoods(selectedGoods, selectedTastes, totalAmount);
            } else if (view.getId() == R.id.img_count_down) {
                // 数量减1
                List<TTasteGoodApp> selectedTastes = getSelectedTastes();
                presenter.addGoodsToCart(selectedGoods, selectedTastes, false);
                cartCount -= 1;
                showCountControls();
                // 如果数量为0，显示加入购物车按钮
                if (cartCount == 0) {
                    showAddButton();
                }
            } else if (view.getId() == R.id.img_close) {
                // 关闭dialog
                dismiss();
            } else if (view.getId() == R.id.rl_close_select_taste) {
                //关闭dialog
                dismiss();
            }
            // Runs after every branch, the close buttons included, so countText always shows
            // cartCount, including 0 after the last removal.
            countText.setText(String.valueOf(cartCount));
        }
    };


    private void animateToCart(int startX, int startY, int endX, int endY) {
        LogUtils.debug(TAG, "startX:"+startX+"startY:"+startY+"endX:"+endX+"endY:"+endY);
        // The temporary icon is drawn on the dialog's decor view, above its content, and removed
        // when the animation ends.
        final ImageView flyingView = new ImageView(activity);
        flyingView.setImageResource(R.drawable.icon_shoppingcart_add_nor);
        flyingView.setScaleType(ImageView.ScaleType.MATRIX);
        final ViewGroup parent = (ViewGroup) getWindow().getDecorView();
        parent.addView(flyingView);

        Point2 startPoint = new Point2(startX, startY);
        Point2 endPoint = new Point2(endX + 20, endY + 20); // 终点横纵坐标各偏移20
        // The control point sits 100 px left of the horizontal midpoint and 200 px above the
        // start, which bends the path upward. Start (100, 1000) and end (500, 200) give endPoint
        // (520, 220) and control (210, 800).
        int addX = (startPoint.x+endPoint.x)/2-100;
        int addY = startPoint.y-200;
        Point2 conPoint = new Point2(addX, addY);
        // QuadraticBezierEvaluator gets the control point, and each animated value is a Point2
        // whose x and y move the icon.
        ValueAnimator mAnimator = ValueAnimator.ofObject(new QuadraticBezierEvaluator(conPoint), startPoint, endPoint);
        mAnimator.start();
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point2 endValue = (Point2) animation.getAnimatedValue();
                flyingView.setX(endValue.x);
                flyingView.setY(endValue.y);
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Removing the icon here stops finished flights from piling up in the decor view.
                parent.removeView(flyingView);
            }
        });
    }

}
