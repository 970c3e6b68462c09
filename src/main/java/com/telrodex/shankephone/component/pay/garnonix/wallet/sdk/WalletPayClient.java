/*
 * Client that the caller uses to request a payment token. requestPay shows a loading dialog, sends
 * the request through AccountApi.getToken with a handler whose callbacks fill the result field,
 * and blocks on a latch until one callback counts it down. Then it returns the result as JSON
 * text. The dialog and result fields are shared between the waiting thread and the callback
 * thread. The latch provides the ordering between them, so the result is written before await
 * returns. verifySignature separately compares the public key of one fixed installed package
 * against a constant.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.telrodex.shankephone.component.pay.garnonix.wallet.business.AccountApi;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.BaseJsonResponseHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.EmptyResponseCallback;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.exception.BusinessException;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.LoadingWidget;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.LogUtils;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付/充值对外接口
 *
 */
public class WalletPayClient {

    /**
     * 上下文
     */
    private final Activity activity;

    /**
     * Written by onSuccess with the token from the response.
     */
    private String token;

    /**
     * 加载圈
     */
    private LoadingWidget loadingDialog;

    /**
     * 返回结果
     */
    private JSONObject result = new JSONObject();

    private static final String TAG = "TestTask";

    static final Object lock = new Object();
    /**
     * Client构造器
     *
     * @param activity
     */
    public WalletPayClient(final Activity activity) {
        super();
        this.activity = activity;
    }

    /**
     * 校验已安装钱包应用的签名公钥，不一致时返回失败结果
     */
    private String verifySignature() {
        // Reads the activity through a weak reference; the reference is created and read at once,
        // so callerActivity is the same object as activity.
        final WeakReference<Activity> act = new WeakReference<>(activity);
        Activity callerActivity = act.get();

        // GET_SIGNATURES makes each PackageInfo carry its signatures array, which the loop reads
        // below.
        List<PackageInfo> sources = callerActivity.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);

        for (PackageInfo pk : sources) {

            // Only the package with the fixed name is examined, using its first signature; every
            // other package gets a null source and passes.
            byte[] source = pk.packageName.equals("com.telrodex.finance") ? pk.signatures[0].toByteArray() : null;
            String pubKey = null;

            try {
                if (source != null) {
                    ByteArrayInputStream cerStream = new ByteArrayInputStream(source);
                    CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                    X509Certificate cert = (X509Certificate) certificateFactory.generateCertificate(cerStream);
                    String keyStr = cert.getPublicKey().toString();
                    if (keyStr != null && keyStr.indexOf("modulus") != -1) {
                        // The offset of 8 skips the word "modulus" plus one separator, and the cut
                        // ends at the last comma. For a text such as "modulus=ab12,exponent=3",
                        // the key becomes "ab12".
                        int at = keyStr.indexOf("modulus") + 8;
                        int to = keyStr.lastIndexOf(",");
                        pubKey = keyStr.substring(at, to).trim();
                        System.out.println(pubKey);
                    }
                }
            } catch (Exception e) {
                // Any parse failure leaves pubKey null, so the comparison below flags that package
                // as unofficial.
                pubKey = null;
            }

            // A package is flagged only when it was found and its key text differs from the
            // constant. If no such package is installed, nothing is flagged.
            boolean isUnofficialSignature = source != null && !TextUtils.equals(
                    pubKey,
                    "94b10b07358b84045e9d204e037bd561b29eddc9adf6076246da4d09c246cebc9acd8502387ee6df77ad8e1cbfc933f5ffe7fdea1f4b4b90a9509e959a33851f7010a868e7a05826f6e7542fbc18a247c77600fbd822368babfdfcbb3ac0b9522c0f5c9aaae234e20d63cfab515c35bc57753a9a0d6dbbabbfe83b553c3a6654ea1ad218985e4c6ccc3e45c7249327c1e7ddcc9ecffdb49954cf7cc1e58e0615cd676eb79a48a62e377889feb2e3454c34315313cf4702a45f4f5147a332d16d761bef988bed184d6d50365520b526126325230f6f1fc7ef66f49e6f739cd93880ff9b86b9024cb837b47df3aafe6878efa711c55d7fbaf40ba2efebbe751cc3");

            if (isUnofficialSignature) {
                System.out.println("手机安装钱包版本非正式版本");

                // Stops at the first mismatch and returns the failed result JSON with code 4001.
                return ResultBuilder.failedResult();
            }

        }

        Intent intent = new Intent();
        intent.setPackage("com.telrodex.finance");
        intent.setAction("com.garnonix.wallet.CARD_RECHARGE");

        // null means no mismatching package was found.
        return null;

    }

    /**
     * Shows a loading dialog, requests a token and returns result as JSON text:
     * {"code":1,"message":token} on success, or code -1 with an error message. The calling thread
     * waits for the answer to this request.
     */
    public String requestPay(final String token, final String paymentName) {

        boolean requestSent = false;
        // Count of one: whichever callback runs first releases the waiting thread.
        final CountDownLatch answered = new CountDownLatch(1);
        try {
            // With a missing or finishing activity no dialog is created; dismissLoading tolerates
            // that through its null check.
            if (activity == null || activity.isFinishing()) {

            } else {
                loadingDialog = new LoadingWidget(activity);
                loadingDialog.show();
            }

            // 解析返回的token
            final BaseJsonResponseHandler chargeHandler = new BaseJsonResponseHandler(new EmptyResponseCallback() {
                @Override
                public void onSuccess(JSONObject responseObject) {
                    // optString returns an empty string when the response has no token field, so
                    // the success result then carries "".
                    WalletPayClient.this.token = responseObject.optString("token");

                    LogUtils.error(TAG, WalletPayClient.this.token);
                    result = buildResponse(1, WalletPayClient.this.token);
                    dismissLoading();
                    answered.countDown();
                }

                @Override
                public void onError(final Throwable throwable) {
                    // For a BusinessException only the bare message is used, not the
                    // "code-message" form. Other throwables use toString, which includes the class
                    // name.
                    if (throwable instanceof BusinessException) {
                        int errCode = ((BusinessException) throwable).getCode();
                        String errMsg = ((BusinessException) throwable).getErrMsg();
                        result = buildResponse(-1, errMsg);
                    } else {
                        result = buildResponse(-1, throwable.toString());
                    }
                    dismissLoading();
                    answered.countDown();
                }
            });
            // The answer is handled on the request's thread, not on this one, which waits for it.
            chargeHandler.setUsePoolThread(true);

            // 请求token
            AccountApi.getToken(activity, token, chargeHandler);
            // Set only after getToken returns normally, so a throw inside it leaves the dismissal
            // to the finally block.
            requestSent = true;
            // Waits without a timeout; it returns only after onSuccess or onError counts down.
            answered.await();

        } catch (Exception e) {
            // If the request throws before any callback runs, result is still the empty object
            // built at construction, or the previous call's value, so "{}" is returned on the
            // first call.
            e.printStackTrace();
        } finally {
            // The dialog is dismissed here only if the request was not sent; otherwise the
            // callback dismisses it.
            if (!requestSent) {
                dismissLoading();
            }
        }
        return result.toString();
    }

    /**
     * The null check covers calls where no dialog was created because the activity was missing or
     * finishing.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * putOpt skips null values, so a null message yields {"code":-1} with no message key; for
     * example, code 1 with "t9" gives {"code":1,"message":"t9"}.
     */
    private JSONObject buildResponse(int code, String message) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("code", code);
            jsonObject.putOpt("message", message);
        } catch (JSONException e) {

        }
        return jsonObject;
    }

    /**
     * Returns a constant base address that ends with a slash.
     */
    public String getBaseUrl() {
        return "https://plugin.wallet-host.example/";
    }

}
