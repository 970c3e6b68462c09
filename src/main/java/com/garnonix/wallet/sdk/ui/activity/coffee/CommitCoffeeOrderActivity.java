/*
 * Shows the cart items passed in by intent, their total price, a pickup-time picker and a remark
 * field, and submits the order. onCreate runs its steps in a fixed order: loading dialog, layout,
 * initViews (which also builds the picker), showPriceViews, initOrderData, and then bindListeners.
 * initOrderData writes the total into priceView, and bindListeners attaches a listener to the
 * picker, so both depend on the earlier steps. To submit, the code encodes the cart with CartCodec
 * and checks that a pickup time is set and not before the current minute. It then shows the
 * loading dialog and calls BusinessApi.submitOrder with a SubmitOrderCallback. buildOrderParams
 * assembles payment request fields, and isSignatureValid checks a signed payment result.
 */
package com.garnonix.wallet.sdk.ui.activity.coffee;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.picker_lib.TimePickerView;
import com.garnonix.wallet.R;
import com.garnonix.wallet.business.BusinessApi;
import com.garnonix.wallet.business.handler.ResponseHandler;
import com.garnonix.wallet.sdk.BaseActionBarActivity;
import com.garnonix.wallet.sdk.ui.activity.coffee.adapter.OrderGoodsAdapter;
import com.garnonix.wallet.sdk.ui.activity.coffee.bean.CartGoods;
import com.garnonix.wallet.sdk.ui.activity.coffee.bean.Flavor;
import com.garnonix.wallet.sdk.ui.activity.coffee.shopcar.ShopCarManager;
import com.garnonix.wallet.sdk.ui.activity.coffee.shopcar.ShopCarManagers;
import com.garnonix.wallet.sdk.ui.activity.coffee.util.CartCodec;
import com.garnonix.wallet.sdk.widget.ContainsEmojiEditText;
import com.garnonix.wallet.sdk.widget.LoadingDialog;
import com.garnonix.wallet.util.ClickUtil;
import com.garnonix.wallet.util.PriceFormatter;
import com.garnonix.wallet.util.UserPrefs;
import com.garnonix.wallet.util.secure.crypto.PayUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 提交咖啡订单：显示已选商品及总价，选择取餐时间并填写备注
 */
public class CommitCoffeeOrderActivity extends BaseActionBarActivity
{
    private View headerView;
    private TextView shopNameView;
    LoadingDialog loadingDialog;

    // item listview
    private ListView goodsList;
    private OrderGoodsAdapter goodsAdapter;

    private List cartItems;
    /**
     * Added to by calculatePrice without being reset there, so each call adds onto the earlier
     * total.
     */
    private int totalCount = 0;
    ShopCarManager orderManager;

    // footerView
    TextView pickupTimeView;
    private TextView symbolView, priceView, submitButton;
    private ImageView cartIcon;
    private View divider;
    private LinearLayout timeLayout;
    private TimePickerView timePicker;
    /**
     * submitOrder stops with a toast while pickupTime is empty, and it compares pickupDate with
     * the current minute only when pickupDate is non-null.
     */
    String pickupTime;
    Date pickupDate;
    private ContainsEmojiEditText remarkInput;

    /**
     * The handler is constructed with this activity.
     */
    Handler handler = new OrderHandler(this);

    /**
     * Rebuilds the signed text by joining order_status, partner_no, order_no, trade_id and amount
     * with "|" in that fixed order. For example, the values 1, P01, N9, T7 and 10.00 give
     * "1|P01|N9|T7|10.00". PayUtil then checks the sign field against that text with the embedded
     * public key. optString turns a missing field into an empty segment, and null data returns
     * false.
     */
    private boolean isSignatureValid(JSONObject data)
    {
        if (data != null)
        {
            String orderStatus = data.optString("order_status");
            String partnerNo = data.optString("partner_no");
            String orderNo = data.optString("order_no");
            String tradeId = data.optString("trade_id");
            String amount = data.optString("amount");
            String sign = data.optString("sign");
            String signSrc = orderStatus + "|" + partnerNo + "|" + orderNo + "|" + tradeId + "|" + amount;
            String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCEZBjCLtIlfhRadLCOo2bnZWlSXrGN"
                    + "+nSrVuNycJzbkOuk/INfib+v654KGdXJjru5xg0Cg/jTpTA5qAgg46lwEAcsOXw74HxAYSFADOH5vwaEG2HqL"
                    + "oV2n0vfWjb38HBAFq/htY6psWZY2qlY2fQLB7FxFDiFjKXL2bbC5HGSWwIDAQAB";
            return PayUtil.verifySignature(sign, signSrc, publicKey);
        }
        else
        {
            return false;
        }
    }

    private void initOrderData()
    {
        //获取数据
        orderManager = ShopCarManagers.getInstance(context);
        // Read from the intent under "shopCarList" on every start; the cast assumes a list of
        // CartGoods.
        cartItems = (List) getIntent().getSerializableExtra("shopCarList");
        // initViews must have run first, because calculatePrice writes the total into priceView.
        calculatePrice();
        goodsAdapter = new OrderGoodsAdapter(context, cartItems);
        //添加头部数据
        shopNameView= (TextView) headerView.findViewById(R.id.tvShopName);
        // The shop name comes from the static CurrentShop state, not from the intent.
        shopNameView.setText(getString(R.string.coffee_subject)+"("+ CurrentShop.shopName +")");
        // The header is added before setAdapter, as older ListView versions require.
        goodsList.addHeaderView(headerView);
        goodsList.setAdapter(goodsAdapter);
    }

    /**
     * For each item, the flavor extras for one unit are summed and then multiplied with the base
     * price by the item count. Example: price 12, count 2 and one flavor at 3 × 1 give (3 + 12) ×
     * 2 = 30. An item with no flavors, or a null flavor list, adds just price × count. totalCount
     * also gains each item's count.
     */
    private void calculatePrice()
    {
        double price = 0;
        double flavorsPrice;
        for (Object o : cartItems)
        {
            CartGoods cartGoods = (CartGoods) o;
            if (cartGoods.getFlavors() != null && cartGoods.getFlavors().size() > 0)
            {
                List<Flavor> flavors = cartGoods.getFlavors();
                flavorsPrice = 0;
                for (Flavor flavor : flavors)
                {
                    flavorsPrice += flavor.getCount() * flavor.getPrice();
                }
            }
            else
            {
                flavorsPrice = 0;
            }
            price += (flavorsPrice + cartGoods.getPrice()) * cartGoods.getCount();
            totalCount += cartGoods.getCount();
        }
        priceView.setText(PriceFormatter.format(price, false, false));
    }

    private void initViews()
    {
        goodsList = (ListView) findViewById(R.id.list_goods);
        // Inflated with no parent; it is attached later by addHeaderView in initOrderData.
        headerView= LayoutInflater.from(context).inflate(R.layout.list_head_shop_name,null);
        //footerView
        cartIcon = (ImageView) findViewById(R.id.iv_shoppingCar);
        divider = findViewById(R.id.divider_horizontal);
        symbolView = (TextView) findViewById(R.id.symbol);
        priceView = (TextView) findViewById(R.id.shoppingPrise);
        submitButton = (TextView) findViewById(R.id.settlement);
        pickupTimeView = (TextView) findViewById(R.id.tv_time);
        timeLayout = (LinearLayout) findViewById(R.id.layout_selectTime);
        remarkInput = (ContainsEmojiEditText) findViewById(R.id.et_remark);
        submitButton.setText("提交订单");
        // The submit button is always enabled here; the checks happen in submitOrder.
        submitButton.setEnabled(true);
        submitButton.setBackgroundResource(R.drawable.shape_shopping_cart_btn_pressed);
        initTimePicker();
    }

    private void initTimePicker()
    {
        // An hours-and-minutes picker that starts at the current time and does not wrap its
        // values.
        timePicker = new TimePickerView(this, TimePickerView.Type.HOURS_MINS);
        Date now = new Date();
        timePicker.setTime(now);
        timePicker.setCyclic(false);
        timePicker.setCancelable(true);
    }

    private void showPriceViews()
    {
        // Hides the cart icon and divider of the shared footer and shows the currency symbol and
        // total instead.
        cartIcon.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        symbolView.setVisibility(View.VISIBLE);
        priceView.setVisibility(View.VISIBLE);
    }

    private void bindListeners()
    {
        timeLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        timePicker.setOnTimeSelectListener(new PickupTimeSelectListener(this));
    }

    private void submitOrder()
    {
        // 构造购物车信息数组
        String jsonValue = CartCodec.encode(cartItems);

        String remark = remarkInput.getText().toString();
        String time = pickupTime;

        //验证数据的有效性
        if (TextUtils.isEmpty(time))
        {
            Toast.makeText(this.context, "请选择取餐时间", Toast.LENGTH_SHORT).show();
            return;
        }
        else
        {
            //当前时间
            if (pickupDate != null)
            {
                Date now = new Date();
                // Formatting to minutes and parsing back drops seconds and milliseconds. For
                // example, 10:30:45 becomes 10:30:00, so a pickup at 10:30 is accepted. If parsing
                // fails, now keeps its full precision.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String nowString = sdf.format(now);
                try
                {
                    now = sdf.parse(nowString);
                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                }
                if (pickupDate.getTime() < now.getTime())
                {
                    Toast.makeText(this.context, "取餐时间不能小于当前时间", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Avoids showing the loading dialog a second time if it is already up.
            if(!loadingDialog.isLoading())
            {
                loadingDialog.showLoading();
            }
            ResponseHandler responseHandler=new ResponseHandler(new SubmitOrderCallback(this));
            // Sends the encoded cart, the pickup time, the remark, the current shop's partner
            // number and the stored account.
            BusinessApi.submitOrder(context,jsonValue, time, remark,CurrentShop.partnerNo, UserPrefs.getAccount(context),responseHandler);

        }
    }

    /**
     * Builds the payment request fields from the stored account and token, the current shop's
     * partner number and the given order values. Subject and body hold the same string, and
     * pay_type is always "1".
     */
    public Map buildOrderParams(String orderNo, String amount, String notifyUrl)
    {
        Map<String, String> request = new HashMap<>();
        request.put("account", UserPrefs.getAccount(context));
        request.put("token", UserPrefs.getToken(context));
        request.put("partner_no", CurrentShop.partnerNo);
        request.put("order_no", orderNo);
        request.put("amount",amount);
        request.put("subject", getString(R.string.coffee_subject));
        request.put("body", getString(R.string.coffee_subject));
        request.put("notify_url", notifyUrl);
        request.put("pay_type", "1");
        return request;
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if (id == R.id.layout_selectTime)
        {
            timePicker.show();
        }
        else if (id == R.id.settlement && !ClickUtil.isFastDoubleClick())
        {
            submitOrder();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Created before initViews, and therefore before anything can call submitOrder.
        loadingDialog = new LoadingDialog(context);
        setContentView(R.layout.activity_coffee_commit_order);
        setActionBarTitle(getString(R.string.title_activity_coffee_commit_order));
        initViews();
        showPriceViews();
        initOrderData();
        bindListeners();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // The cart list is stored under the same key as the intent extra.
        outState.putSerializable("shopCarList", (Serializable) cartItems);
        super.onSaveInstanceState(outState);
    }
}
