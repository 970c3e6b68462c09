/*
 * Lists the signed-in user's bound bank cards and returns the one the user taps to the calling
 * screen as result extras, then closes. Each time the screen resumes it reloads the cards and the
 * limit-description link, and both requests share one loading dialog that each response dismisses.
 * The add-card row first asks the server for the wallet balance: a positive balance offers a
 * choice between continuing to the card-change screen and redeeming first, while any other value
 * opens the change screen directly. The unbind row only shows a message, and the menu button opens
 * the limit page in a web view.
 */
package com.garnonix.wallet.sdk.ui.activity.bankcard;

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

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garnonix.wallet.AppResources;
import com.garnonix.wallet.api.AgreementApi;
import com.garnonix.wallet.api.BankCardApi;
import com.garnonix.wallet.api.TradePwdApi;
import com.garnonix.wallet.api.handler.ApiErrorHandler;
import com.garnonix.wallet.api.handler.ApiRequest;
import com.garnonix.wallet.api.handler.ResponseCallback;
import com.garnonix.wallet.sdk.BaseActionBarActivity;
import com.garnonix.wallet.sdk.model.BankCard;
import com.garnonix.wallet.sdk.ui.activity.WebviewActivity;
import com.garnonix.wallet.sdk.ui.activity.recharge.WalletRedeemActivity;
import com.garnonix.wallet.sdk.widget.ConfirmDialog;
import com.garnonix.wallet.sdk.widget.LoadingDialog;
import com.garnonix.wallet.sdk.widget.MessageDialog;
import com.garnonix.wallet.util.ImageLoader;
import com.garnonix.wallet.util.SessionUtil;
import com.garnonix.wallet.util.secure.mask.PhoneMasker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyPayActivity extends BaseActionBarActivity {
    private Context context = this;
    private Activity activity = this;
    private ListView bankListView;
    private LinearLayout addBankLayout;
    private LinearLayout unBindLayout;
    /**
     * Shared by reference with the adapter, so clearing and refilling this list and then notifying
     * the adapter redraws the rows without a new adapter.
     */
    private List<BankCard> bankCards = new ArrayList<BankCard>();
    private BankCardAdapter bankAdapter;
    private String queryKeyword = "";
    private String queryType = "";
    private String userToken;
    private String bankName;
    private String bankDesc;
    private String bankCode;
    private String bankAccountNo;
    private String bankId;
    private String bankPicUrl;
    private String deviceId;
    private ImageLoader imageLoader = new ImageLoader();
    private LoadingDialog loadingDialog;
    /**
     * Holds the link from the latest agreement response; it keeps its initial value until that
     * response arrives.
     */
    private String limitUrl = "";
    private double balance;

    /**
     * Queries the balance and branches on it: for example 12.5 shows the confirm dialog, while 0
     * or a negative value goes straight to the change screen.
     */
    private void checkBalance() {
        // Showing only when hidden avoids a second show if another request already raised the
        // shared dialog.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        final ApiRequest request = new ApiRequest(new ResponseCallback() {
            @Override
            public void onFailure(Throwable error) {
                loadingDialog.dismiss();
                ApiErrorHandler.handle(error, activity);
            }

            @Override
            public void onSuccess(Object responseString) {
                // Casts to JSONObject and delegates, so a response of any other type throws
                // ClassCastException here.
                onSuccess((JSONObject) responseString);
            }

            @Override
            public void onSuccess(JSONObject response) {
                loadingDialog.dismiss();
                // optDouble yields NaN when the key is missing, and NaN > 0 is false, so a missing
                // balance also takes the direct path.
                balance = response.optDouble("balance");
                if (balance > 0) {
                    ConfirmDialog dialog = new ConfirmDialog(context);
                    dialog.show("", getString(AppResources.StringIds.pay_mybank_change_tips), getString(AppResources.StringIds.pay_mybank_change_btn_continue), getString(AppResources.StringIds.pay_mybank_change_btn_redeem), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Continue goes on to the card-change screen despite the remaining
                            // balance.
                            openBankInfoModify();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Redeem opens the redeem screen instead, leaving this screen on the
                            // back stack.
                            openRedeemActivity();
                        }
                    }, true);
                } else {
                    openBankInfoModify();
                }
            }
        });
        TradePwdApi.queryBalance(activity, userToken, "", request);
    }

    private void openRedeemActivity() {
        Intent intent = new Intent(context, WalletRedeemActivity.class);
        startActivity(intent);
    }

    private void openBankInfoModify() {
        Intent intent = new Intent(context, BankInfoModifyActivity.class);
        startActivity(intent);
    }

    private void initViews() {
        bankListView = (ListView) findViewById(AppResources.ResourceIds.list);
        // Must run after setContentView, since the list and both layouts are looked up in the
        // inflated layout.
        bankAdapter = new BankCardAdapter(context, bankCards, null);
        bankListView.setAdapter(bankAdapter);
        addBankLayout = (LinearLayout) findViewById(AppResources.ResourceIds.addBankLayout);
        unBindLayout = (LinearLayout) findViewById(AppResources.ResourceIds.unBindLayout);
        // The activity itself is the listener, so taps on these rows land in onClick below.
        addBankLayout.setOnClickListener(this);
        unBindLayout.setOnClickListener(this);

        bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {

                // Position indexes bankCards directly, which holds because the list has no header
                // rows and the adapter reads the same list.
                BankCard bankCard = bankCards.get(position);
                bankName = bankCard.getBankName();
                bankDesc = bankCard.getBankDesc();
                bankCode = bankCard.getBankCode();
                bankAccountNo = bankCard.getBankAccountNo();
                bankId = bankCard.getBankId();
                bankPicUrl = bankCard.getBankNickName();

                // The caller must read these exact extra keys, including the lowercase bankid and
                // the fixed payMethod value bank.
                Intent intent = new Intent();
                intent.putExtra("bankName", bankName);
                intent.putExtra("bankCode", bankCode);
                intent.putExtra("bankDesc", bankDesc);
                intent.putExtra("bankAccountNo", bankAccountNo);
                intent.putExtra("bankid", bankId);
                intent.putExtra("payMethod", "bank");
                intent.putExtra("bankPicUrl", bankPicUrl);

                // Returns the selection to whoever started this screen for a result and closes it.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    private void loadBankCards() {
        // Shown unconditionally; this response and the one from loadLimitDescription each dismiss
        // the same dialog.
        loadingDialog.show();
        final ApiRequest request = new ApiRequest(new ResponseCallback() {

            @Override
            public void onFailure(Throwable error) {
                loadingDialog.dismiss();
                ApiErrorHandler.handle(error, activity);
            }

            @Override
            public void onSuccess(Object responseString) {
                onSuccess((JSONObject) responseString);
            }

            @Override
            public void onSuccess(JSONObject response) {
                loadingDialog.dismiss();
                try {

                    // A missing or null results field leaves the current list and its visibility
                    // unchanged.
                    if (!response.isNull("results")) {
                        JSONArray resultsJson = response.getJSONArray("results");

                        // An empty array only hides the list; bankCards is not cleared, so earlier
                        // entries stay in memory.
                        if (resultsJson != null && resultsJson.length() > 0) {
                            bankListView.setVisibility(View.VISIBLE);
                            // Clearing before the loop keeps a reload on resume from appending
                            // duplicates of cards already shown.
                            bankCards.clear();
                            for (int i = 0; i < resultsJson.length(); i++) {
                                JSONObject bankJson = resultsJson.getJSONObject(i);
                                String bankId = bankJson.getString("");
                                String bankCode = bankJson.getString("bankCode");
                                String bankName = bankJson.getString("bankName");
                                // getString throws JSONException when a key is absent; the catch
                                // below logs it, leaving the cards added so far in bankCards with
                                // no adapter notification.
                                String bankAccountNo = bankJson.getString("bankAccountNo");
                                String bankNickName = bankJson.getString("");
                                String bankPicUrl = bankJson.getString("bankPicUrl");

                                // The masked number becomes the card description, which the
                                // adapter shows as each row's subtitle.
                                String bankAccountNoStr = PhoneMasker.mask(bankAccountNo);

                                // Called once per card in response order, with the current user
                                // token.
                                SessionUtil.saveBankId(context, bankId, userToken);

                                BankCard bankCard = new BankCard();
                                bankCard.setBankName(bankName);
                                bankCard.setBankCode(bankCode);
                                bankCard.setBankId(bankId);
                                bankCard.setBankAccountNo(bankAccountNo);
                                bankCard.setBankNickName(bankNickName);
                                bankCard.setBankDesc(bankAccountNoStr);
                                bankCard.setIconUrl(bankPicUrl);

                                bankCards.add(bankCard);
                            }
                            // One notification after the loop redraws all rows at once.
                            bankAdapter.notifyDataSetChanged();
                        } else
                            bankListView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        // The cast requires ApiRequest to be an AsyncHttpResponseHandler subclass; otherwise it
        // fails at runtime with ClassCastException.
        BankCardApi.queryBankCards(context, userToken, queryKeyword, queryType, (AsyncHttpResponseHandler) request);
    }

    /**
     * Fetches the limit-description agreement and keeps only its link for the menu button.
     */
    private void loadLimitDescription() {
        loadingDialog.show();
        final ApiRequest request = new ApiRequest(new ResponseCallback() {

            @Override
            public void onFailure(Throwable error) {
                loadingDialog.dismiss();
                ApiErrorHandler.handle(error, activity);
            }

            @Override
            public void onSuccess(Object responseString) {
                onSuccess((JSONObject) responseString);
            }

            @Override
            public void onSuccess(JSONObject response) {
                loadingDialog.dismiss();
                // optString gives its default when url is absent, so the stored link is replaced
                // on every successful response.
                limitUrl = response.optString("url");
            }
        });

        AgreementApi.queryAgreement(context, "limit_description", request);
    }

    @Override
    public void onRightMenuClicked() {
        Intent intent = new Intent();
        intent.setClass(context, WebviewActivity.class);
        intent.putExtra("title", getString(AppResources.StringIds.pay_limit));
        intent.putExtra("url", limitUrl);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Dispatches on the view id: add-card runs the balance check, unbind only shows a message,
        // and other ids do nothing here.
        int viewId = v.getId();
        if (viewId == AppResources.ResourceIds.addBankLayout) {
            checkBalance();
        } else if (viewId == AppResources.ResourceIds.unBindLayout) {
            MessageDialog.create(context, getString(AppResources.StringIds.unbind_bank_card_msg)).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before initViews and before onResume, because both network loads show and
        // dismiss this dialog.
        loadingDialog = new LoadingDialog(activity);
        setContentView(AppResources.LayoutIds.activity_my_pay);
        initActionBarWithTextButton(getResources().getString(AppResources.StringIds.title_activity_my_pay), getResources().getString(AppResources.StringIds.pay_limit));
        initViews();
        // Read after the views are set up but before onResume, whose requests send this token.
        userToken = SessionUtil.getUserToken(context);
        deviceId = SessionUtil.getDeviceId(context);
    }

    @Override
    protected void onResume() {
        // Both loads run on every resume, so returning from the change or redeem screen refreshes
        // the card list and link.
        super.onResume();
        loadBankCards();
        loadLimitDescription();
    }

    /**
     * Adapts the activity's card list to rows with an icon, the bank name and the masked account
     * number.
     */
    private class BankCardAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * Holds the same list instance the activity fills, so getCount reflects its current size.
         */
        private List<BankCard> cards;
        private Context context;

        public BankCardAdapter(Context context, List<BankCard> cards, List<Integer> selected) {

            this.context = context;
            inflater = LayoutInflater.from(context);
            this.cards = cards;
        }

        @Override
        public int getCount() {
            return cards.size();
        }

        @Override
        public Object getItem(int position) {
            return cards.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses convertView when given and finds the row's child views only on first inflation,
         * caching them in a ViewHolder tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();

                // Inflated without a parent.
                convertView = inflater.inflate(AppResources.LayoutIds.mypay_home_item, null);
                holder.icon = (ImageView) convertView.findViewById(AppResources.ResourceIds.image);
                holder.title = (TextView) convertView.findViewById(AppResources.ResourceIds.title);
                holder.subtitle = (TextView) convertView.findViewById(AppResources.ResourceIds.subtitle);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            BankCard btr = cards.get(position);

            holder.title.setText(btr.getBankName());
            holder.subtitle.setText(btr.getBankDesc());
            // The icon loader runs only for a non-null, non-empty URL; it receives a default
            // drawable id along with the URL.
            if (btr.getIconUrl() != null && !"".equals(btr.getIconUrl())) {
                try {
                    // loadImage declares IOException, which is logged so one failing icon does not
                    // break the row.
                    imageLoader.loadImage(holder.icon, btr.getIconUrl(), AppResources.DrawableIds.default_bank);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return convertView;
        }

        /**
         * Caches the three child views of a row so a recycled row skips repeated findViewById
         * lookups.
         */
        public class ViewHolder {
            public ImageView icon;
            public TextView title;
            public TextView subtitle;

        }
    }

}
