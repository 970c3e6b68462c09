/*
 * Lists the user's bound bank cards and lets them pick one, add one or ask to unbind. On every
 * resume it fetches two things from the server: the bound cards, which fill a ListView, and a URL
 * for the pay-limit page, which the action bar's right button opens. Tapping a card packs its
 * details into a RESULT_OK intent and finishes, so a caller started for a result receives the
 * chosen card. Adding a card first fetches the asset balance and, when it is positive, asks
 * whether to continue or go to redeem. Card fields are carried in AddressInfo objects in one list
 * shared by the activity and its adapter.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.bankcard;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.AccountApi;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.BankApi;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.CommonService;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.BaseJsonResponseHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.EmptyResponseCallback;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.ErrorHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.BaseActionBarActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.bean.AddressInfo;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.WebviewActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.recharge.WalletRedeemActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.ConfirmDialog;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.DialogHelper;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.LoadingWidget;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.ImageLoader2;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.WalletPrefs;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.secure.crypto.AccountMasker;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的支付方式：银行卡
 */
public class MyPayActivity extends BaseActionBarActivity {

    private static final String TAG = "MyPayActivity";
    private ListView listView;
    private BankCardAdapter adapter;
    private LinearLayout addBankLayout;
    private LinearLayout unBindLayout;

    /**
     * Set only inside the item-click handler, just before they are copied into the result intent.
     */
    private String bankCode;
    private String bankName;
    private String bankDesc;
    private String bankAccountNo;
    private String bankId;
    private String bankPicUrl;
    private Context context = this;
    /**
     * Field initializers run in declaration order, so self is already assigned when loadingDialog
     * below is built with it.
     */
    private Activity self = this;
    /**
     * The adapter holds this same list instance, so clearing and adding here followed by
     * notifyDataSetChanged redraws the list.
     */
    private List<AddressInfo> bankCards = new ArrayList<AddressInfo>();
    private String walletToken;
    private String walletDeviceId;
    /**
     * Never reassigned in this class, so every card query sends these initial values.
     */
    private String filterKey = ""; // 银行卡查询过滤条件
    private String filterValue = ""; // 银行卡查询过滤Value
    private double balance;
    private ImageLoader2 imageLoader = new ImageLoader2();
    /**
     * Shared by all three network calls; each success or error path dismisses it.
     */
    private LoadingWidget loadingDialog = new LoadingWidget(self);
    
    /**
     * Stays at its initial value until the limit request succeeds, and a right-menu tap before
     * then passes that value to the web view.
     */
    private String limitUrl = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_pay);

        initActionBarWithBackAndRight(getResources().getString(R.string.title_activity_my_pay), getResources()
                .getString(R.string.pay_limit));
        initViews();

        // onCreate always runs before onResume, so the token is set before loadBankCards first
        // uses it.
        walletToken = WalletPrefs.getUserId(context);
        walletDeviceId = WalletPrefs.getAccountName(context);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to this screen, so a card bound in BankInfoModifyActivity shows up
        // without a manual refresh. Both loads show the same dialog, and whichever reply comes
        // first dismisses it.
        loadBankCards();
        // 获取支付限制说明
        loadLimitDescription();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.addBankLayout) {
            openAddBankCard();
        } else if (id == R.id.unBindLayout) {
            DialogHelper.createUnbindBankCardDialog(context,
                    this.getString(R.string.unbind_bank_card_msg)).show();
        }
    }

    /**
     * 开通银行卡
     */
    private void openAddBankCard() {
        // Guards against calling show on a dialog that is already visible.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        BaseJsonResponseHandler payassetresp = new BaseJsonResponseHandler(new EmptyResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                loadingDialog.dismiss();
                // optDouble returns NaN when the key is missing. NaN > 0 is false, so in that case
                // the flow goes straight to the modify screen, just as it does for a balance of 0.
                balance = response.optDouble("balance");
                // With a positive balance, for example 12.5, the user must choose: continue
                // opening the card, or leave for the redeem screen.
                if (balance > 0) {
                    DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // 继续开通
                            openBankInfoModify();
                            
                        }
                    };

                    // The cancel button of the dialog leads to redeem rather than simply closing.
                    DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 转到提现页面
                            dialog.dismiss();
                            openRedeem();
                            
                        }
                    };
                    // 弹出是否确认开通银行卡
                    new ConfirmDialog(context).showConfirm(
                            "",
                            getString(R.string.pay_mybank_change_tips),
                            getString(R.string.pay_mybank_change_btn_continue),
                            getString(R.string.pay_mybank_change_btn_redeem), okClickListener,
                            cancelClickListener, true);
                } else {
                    openBankInfoModify();
                }
            }

            @Override
            public void onError(Throwable error) {
                loadingDialog.dismiss();
                ErrorHandler.showError(error, self);
            }
        });
        // The asset request is asynchronous. The dialog stays up until onSuccess or onError runs
        // on the handler.
        AccountApi.getAssetsByCode(self, walletToken, "", payassetresp);
    }
    
    private void openRedeem() {
        Intent intent = new Intent(context, WalletRedeemActivity.class);
        startActivity(intent);
    }
    
    private void openBankInfoModify() {
        Intent intent = new Intent(context, BankInfoModifyActivity.class);
        startActivity(intent);
    }

    // 初始化界面组件
    private void initViews() {
        listView = (ListView) findViewById(R.id.list);
        // The third argument is not stored by the adapter.
        adapter = new BankCardAdapter(context, bankCards, null);
        listView.setAdapter(adapter);

        addBankLayout = (LinearLayout) findViewById(R.id.addBankLayout);
        unBindLayout = (LinearLayout) findViewById(R.id.unBindLayout);

        addBankLayout.setOnClickListener(this);
        unBindLayout.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes the shared bankCards list, which matches the adapter's rows
                // because getCount returns its size.
                AddressInfo address = bankCards.get(position);

                bankName = address.getLastName();
                bankDesc = address.getPostcode();
                bankCode = address.getFirstName();
                bankAccountNo = address.getRegion();
                bankId = address.getCountryCode();
                bankPicUrl = address.getPhoneNumber();

                // The extras carry values read back from the AddressInfo getters, using the field
                // layout written in loadBankCards, plus the fixed payMethod "bank".
                Intent intent = new Intent();
                intent.putExtra("bankName", bankName);
                intent.putExtra("bankCode", bankCode);
                intent.putExtra("bankDesc", bankDesc);
                intent.putExtra("bankAccountNo", bankAccountNo);
                intent.putExtra("bankid", bankId);
                intent.putExtra("payMethod", "bank");
                intent.putExtra("bankPicUrl", bankPicUrl);
                // The result is set before finish so the calling activity receives it in its
                // onActivityResult.
                setResult(RESULT_OK, intent);

                finish();

            }
        });
    }

    /**
     * Fetches the bound cards and rebuilds bankCards from the "results" array. When "results" is
     * null, nothing in the list or its visibility changes.
     */
    private void loadBankCards() {

        loadingDialog.show();

        BaseJsonResponseHandler payassetresp = new BaseJsonResponseHandler(new EmptyResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                loadingDialog.dismiss();
                try {
                    if (!response.isNull("results")) {

                        JSONArray bankCardList = response.getJSONArray("results");

                        // An empty array hides the list but does not clear bankCards, so earlier
                        // entries stay in memory.
                        if (bankCardList != null && bankCardList.length() > 0) {
                            listView.setVisibility(View.VISIBLE);
                            // Cleared only once a non-empty array has arrived, so a failed or
                            // empty reply keeps the previous cards.
                            bankCards.clear();
                            for (int i = 0; i < bankCardList.length(); i++) {
                                JSONObject bankCard = bankCardList.getJSONObject(i);
                                
                                // 银行卡ID
                                String bankCardId = bankCard.getString("");
                                String bankCode = bankCard.getString("bankCode");
                                String bankName = bankCard.getString("bankName");
                                String bankCardNo = bankCard.getString("bankAccountNo");
                                String creditNo = bankCard.getString("");
                                String bankPicUrl = bankCard.getString("bankPicUrl");
                                
                                // 将银行卡号脱敏
                                String maskedCardNo = AccountMasker.mask(bankCardNo);
                                
                                // Called once per card with that card's id, in array order.
                                WalletPrefs.setBankCardId(context, bankCardId, walletToken);

                                // AddressInfo is reused as a card holder: lastName is the bank
                                // name, firstName the code, countryCode the card id, region the
                                // full number, postcode the masked number, street the picture URL,
                                // and phoneNumber takes creditNo.
                                AddressInfo address = new AddressInfo();

                                address.setLastName(bankName);
                                address.setFirstName(bankCode);
                                address.setCountryCode(bankCardId);
                                address.setRegion(bankCardNo);
                                address.setPhoneNumber(creditNo);
                                address.setPostcode(maskedCardNo);
                                address.setStreet(bankPicUrl);

                                bankCards.add(address);
                            }
                            // Only reached if every element parsed; an exception part-way leaves
                            // the cards added so far without a redraw.
                            adapter.notifyDataSetChanged();
                        } else {
                            listView.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    // Parsing errors are only printed. The loading dialog was already dismissed at
                    // the top of onSuccess.
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable error) {
                loadingDialog.dismiss();
                ErrorHandler.showError(error, self);
            }
        });
        BankApi.getMyBindBankCards(context, walletToken, filterKey, filterValue, (AsyncHttpResponseHandler) payassetresp);
    }
    
    /**
     * 获取支付限制说明
     */
    private void loadLimitDescription() {

        // Shows the same loading dialog as loadBankCards, which onResume also calls.
        loadingDialog.show();

        BaseJsonResponseHandler responseHandler = new BaseJsonResponseHandler(new EmptyResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                loadingDialog.dismiss();
                // optString returns an empty string when "url" is absent, so limitUrl is never set
                // to null here.
                limitUrl = response.optString("url");
            }

            @Override
            public void onError(Throwable error) {
                loadingDialog.dismiss();
                ErrorHandler.showError(error, self);
            }
        });
        CommonService.getPropaganda(context, "limit_description", responseHandler);
    }
    
    /**
     * Opens the pay-limit page in WebviewActivity, titled with the same string as the action bar's
     * right button.
     */
    @Override
    public void onRightMenuClick() {
        Intent intent = new Intent();
        intent.setClass(context, WebviewActivity.class);
        intent.putExtra("title", getString(R.string.pay_limit));
        intent.putExtra("url", limitUrl);
        startActivity(intent);
    }

    /**
     * Adapts bankCards to rows showing bank name, masked number and bank logo.
     */
    private class BankCardAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<AddressInfo> bankCards;

        public BankCardAdapter(Context context, List<AddressInfo> bankCards, List<Integer> reminders) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.bankCards = bankCards;
        }

        @Override
        public int getCount() {
            return bankCards.size();
        }

        @Override
        public Object getItem(int position) {
            return bankCards.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0. The item-click handler uses position, not this id.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled: a new view is inflated only when none is passed in, and its child
            // views are cached in a ViewHolder stored as the tag.
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.mypay_home_item, null);
                holder.image = (ImageView) view.findViewById(R.id.image);
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.subtitle = (TextView) view.findViewById(R.id.subtitle);
                view.setTag(holder);
            } else {
                holder = (ViewHolder)view.getTag();
            }
            
            AddressInfo address = bankCards.get(position);

            holder.title.setText(address.getLastName());
            holder.subtitle.setText(address.getPostcode());
            // The logo is loaded only when a picture URL is present, with default_bank as the
            // fallback drawable. An IOException from the loader is only printed.
            if (address.getStreet() != null && !"".equals(address.getStreet())) {
                try {
                    imageLoader.loadImage(holder.image,
                            address.getStreet(), R.drawable.default_bank);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return view;
        }

        public class ViewHolder {
            public ImageView image;
            public TextView title;
            public TextView subtitle;
        }
    }
}
