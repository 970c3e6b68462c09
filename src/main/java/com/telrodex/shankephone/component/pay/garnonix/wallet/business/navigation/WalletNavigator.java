/*
 * Picks which wallet screen to launch from the user's locally stored bind flag and trade-password
 * state, and asks the server whether a bank-card change request is still pending. The navigation
 * methods only read WalletPrefs and write entry-point markers into the AppNavigation singleton
 * before starting an Activity. checkChangeApplyState is asynchronous: it returns at once and
 * reports through StateCallback only when the request succeeds with resCode 0.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.business.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telrodex.shankephone.component.pay.garnonix.wallet.business.BankApi;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.BaseJsonResponseHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.EmptyResponseCallback;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.bean.AppNavigation;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.bankcard.BankInfoModifyActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.bankcard.MyPayAddBankActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.recharge.WalletBuyActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.recharge.WalletRedeemActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.safe.tradepwd.PayPassSettingActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.WalletPrefs;

import org.json.JSONObject;

/**
 * ================================================
 * 钱包页面导航类
 * ================================================
 */
public class WalletNavigator {

    /**
     * Result of checkChangeApplyState. onRejected fires for states "0" and "1"; onAccepted fires
     * for any other state, a missing one included.
     */
    public interface StateCallback {
        void onAccepted();
        void onRejected();
    }

    /**
     * 根据绑定状态启动钱包 UI 流程
     */
    public static void openWalletByStatus(Activity activity, String userId) {

        // Only "0" and "2" are matched; any other value, null included, takes the bound path to
        // WalletBuyActivity.
        String bindFlag = WalletPrefs.getBindFlag(activity, userId);

        // 未绑定
        if ("0".equals(bindFlag)) {
            openAddBank(activity, userId);
        }
        // 绑定信息已修改，等待审核
        else if ("2".equals(bindFlag)) {
            activity.startActivity(new Intent(activity, BankInfoModifyActivity.class));
        }
        // 已绑定
        else {
            AppNavigation.getInstance().setProductBuyFrom(AppNavigation.ProductBuyFrom.MyWalletMainActivity);
            activity.startActivity(new Intent(activity, WalletBuyActivity.class));
        }
    }

    /**
     * 打开绑定银行卡流程
     */
    public static void openAddBank(Context context, String userId) {
        // Without a trade password the user is sent to PayPassSettingActivity first; both paths
        // record the same AddBankFrom marker.
        if (!WalletPrefs.isTradePwdSet(context, userId)) {
            AppNavigation.getInstance().setAddBankFrom(AppNavigation.AddBankFrom.GarnonixNotOpen);
            context.startActivity(new Intent(context, PayPassSettingActivity.class));
        }
        else {
            AppNavigation.getInstance().setAddBankFrom(AppNavigation.AddBankFrom.GarnonixNotOpen);
            context.startActivity(new Intent(context, MyPayAddBankActivity.class));
        }
    }

    /**
     * 根据绑定状态启动赎回 UI 流程
     */
    public static void openRedeem(Activity activity, String userId) {

        String bindFlag = WalletPrefs.getBindFlag(activity, userId);

        // 未绑定时不跳转
        if ("0".equals(bindFlag)) {
        }
        // 绑定信息已修改，等待审核
        else if ("2".equals(bindFlag)) {
            activity.startActivity(new Intent(activity, BankInfoModifyActivity.class));
        }
        else {
            activity.startActivity(new Intent(activity, WalletRedeemActivity.class));
        }
    }


    /**
     * 检查绑卡修改状态
     */
    public static void checkChangeApplyState(Context context, String userId, String sign,
                                             final StateCallback callback) {

        // Only onSuccess is overridden, so network, HTTP and business errors fall to
        // EmptyResponseCallback's empty onError and the StateCallback is never invoked for them.
        BankApi.getChangeApplyState(context, userId, sign,
                new BaseJsonResponseHandler(new EmptyResponseCallback() {

                    @Override
                    public void onSuccess(JSONObject data) {
                        // data cannot be null here because BaseJsonResponseHandler reports a null
                        // body through onError. An absent or JSON-null state stays "", which
                        // isUnresolvedState treats as unresolved, so it ends in onAccepted.
                        String state = "";
                        if (!data.isNull("state")) {
                            state = data.optString("state");
                        }

                        if (state != null) {
                            // For example, state "2" leads to onAccepted, while "0" or "1" leads
                            // to onRejected.
                            if (isUnresolvedState(state)) {
                                if (callback != null) {
                                    callback.onAccepted();
                                }
                            }
                            else {
                                if (callback != null) {
                                    callback.onRejected();
                                }
                            }
                        }
                    }
                }));

    }

    /**
     * 状态既不是 "0" 也不是 "1" 时返回 true
     */
    private static boolean isUnresolvedState(String state) {
        // Exact, case-sensitive match, so " 1" or "01" count as unresolved; state must be
        // non-null.
        return !state.equals("0")
                && !state.equals("1");
    }

}
