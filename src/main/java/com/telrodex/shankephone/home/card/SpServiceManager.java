/*
 * Gathers card-service helpers for a screen: it prompts for and launches a client download through
 * DownLoadActivity, reports device readiness and a per-service status code, lists subscribed card
 * services present on the secure element, and listens for a local plugin-installed broadcast to
 * show a completion toast. Many methods read the activity field, which only the Activity
 * constructor sets, so a manager built from a plain Context suits only methods that never touch
 * that field, such as collectSubscribedIds. Receiver registration and unregistration are meant to
 * be paired on the same instance.
 */
package com.telrodex.shankephone.home.card;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.telrodex.basicview.notice.NoticeDialog;
import com.telrodex.framework.download.DownloadInfo;
import com.telrodex.framework.util.AppUtils2;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.db.DbHelper;
import com.telrodex.shankephone.gateway.model.spservice.Service;
import com.telrodex.shankephone.home.card.seservice.SeManager;
import com.telrodex.shankephone.home.card.seservice.instance.CmServiceAccessor;
import com.telrodex.shankephone.upgrade.DownLoadActivity;

import java.util.ArrayList;
import java.util.List;

public class SpServiceManager {

    private static final String TAG = "SpServiceManager";

    public static final String SERVICE_ID_KEY = "service_id";
    private static final int MAX_COUNT = 6;
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;

    public static final int REQUEST_CODE_301 = 301;
    public static final int REQUEST_CODE_302 = 302;
    public static final int REQUEST_CODE_303 = 303;
    public static final int REQUEST_CODE_304 = 304;
    public static final int REQUEST_CODE_305 = 305;
    public static final int REQUEST_CODE_306 = 306;
    public static final int REQUEST_CODE_307 = 307;
    public static final String EMPTY_TEXT_1 = "";
    public static final String EMPTY_TEXT_2 = "";
    public static final String EMPTY_TEXT_3 = "";
    public static final String EMPTY_TEXT_4 = "";
    public static final String EMPTY_TEXT_5 = "";

    private Activity activity;
    private DbHelper helper;
    private SeManager seManager;
    private Service service;

    /**
     * Reacts to the local plugin-installed action; the toast appears only when a current service
     * is set and its package name equals the installed package, so installs of other plugins are
     * logged but stay silent.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.debug(TAG, "action = " + action);
            if (action.equals("com.telrodex.shankephone.action.DM_SP_PLUGIN_INSTALLED")) {
                String packageName = intent.getStringExtra("package_name");
                LogUtils.debug(TAG, "onReceive packageName = " + packageName);

                // 弹出下载完毕的toast
                if (service != null && !TextUtils.isEmpty(packageName) && packageName.equals(service.getAppPackageName())) {
                    Toast.makeText(activity, "\"" + service.getServiceName()
                            + "\"" + activity.getString(R.string.plugin_download_complete), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Only this constructor stores the activity that dialogs, downloads, readiness checks and
     * receiver registration rely on.
     */
    public SpServiceManager(Activity activity) {
        this.activity = activity;
        initHelpers(activity);

        LogUtils.debug(TAG, "SpServiceManager create");
    }

    public SpServiceManager(Context context) {
        initHelpers(context);
    }

    private void initHelpers(Context context) {
        helper = new DbHelper(context);
        // The secure element manager is shared from the application object rather than created per
        // instance.
        seManager = BizApplication.getInstance().getSeManager();
    }

    public void promptDownload(final String apkDownloadUrl) {
        // The left button starts a non-forced download in download mode; the right button adds no
        // action of its own.
        final NoticeDialog dialog = new NoticeDialog(activity, NoticeDialog.TYPE_TWO_BUTTON);
        dialog.setButtonTexts(activity.getString(R.string.download),
                activity.getString(R.string.basiclib_cancel));
        dialog.setContentText(activity.getString(R.string.need_download)
                + "\"" + activity.getString(R.string.cm_client) + "\""
                + activity.getString(R.string.complete_aciton));
        dialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
            @Override
            public void onLeftButtonClicked(View v) {
                startDownload(false, activity.getString(R.string.cm_client), apkDownloadUrl, true);
            }

            @Override
            public void onRightButtonClicked(View v) {
            }
        });
        dialog.show();
    }

    public void startDownload(boolean hasVersionForceUpdate, String appName, String apkDownloadUrl, boolean isDownloadMode) {
        DownloadInfo info = new DownloadInfo();
        info.setDownloadUrl(apkDownloadUrl);
        info.setAppName(appName);
        info.setForceUpdate(hasVersionForceUpdate);
        info.setDownloadMode(isDownloadMode);

        Bundle bundle = new Bundle();
        // The DownloadInfo travels inside a Bundle stored under the same key as the intent extra,
        // so the receiving screen must unwrap the bundle first; is_mandatory mirrors the
        // force-update flag.
        bundle.putSerializable("download_download_info", info);
        Intent intent = new Intent(activity, DownLoadActivity.class);
        intent.putExtra("download_download_info", bundle);
        intent.putExtra("is_mandatory", hasVersionForceUpdate);
        activity.startActivity(intent);
    }

    public boolean isDeviceReady() {
        // All three checks must pass; evaluation stops at the first false result.
        return AppUtils2.isHardwareSupported(activity) && AppUtils2.isSystemSupported() && AppUtils2.isServiceAvailable(activity);
    }

    public String queryServiceStatus(Service service) {
        // Outcomes: device not ready gives "18000"; ready with a null service gives the empty
        // string; ready with a service gives its subscription state, or "18001" when that state is
        // empty. Example: a ready device and a service with an empty state returns "18001".
        String status = "";

        if (isDeviceReady()) {
            if (service != null) {
                status = service.getServiceSubscriptionState();
                LogUtils.debug(TAG, "service status = " + status);
                if (TextUtils.isEmpty(status)) {
                    status = "18001";
                }
            }
        } else {
            status = "18000";
        }

        return status;
    }

    public void registerDownloadReceiver() {
        LogUtils.debug(TAG, "registerDownloadPluginReceiver");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telrodex.shankephone.action.DM_SP_PLUGIN_INSTALLED");
        // Registered with LocalBroadcastManager, so only broadcasts sent through the same
        // app-local manager reach the receiver; unregisterDownloadReceiver must be called on this
        // instance to release it.
        LocalBroadcastManager.getInstance(activity).registerReceiver(downloadReceiver, filter);
    }

    public void unregisterDownloadReceiver() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(downloadReceiver);
    }

    /**
     * Reused across calls: each collectSubscribedIds call clears and refills this same list, so a
     * list returned earlier changes when the method runs again.
     */
    List<String> serviceIds = new ArrayList<String>();
    // 返回已开通的服务卡的ID集合
    public List<String> collectSubscribedIds(List<Service> services) {
        serviceIds.clear();
        for (Service s : services) {
            // A service counts only if its type is the string "1" and its applet AID is found on
            // the secure element; result order follows the input list.
            if (s.getServiceType().equals("1") && seManager.isAppletExist(s.getAppletAid())) {
                serviceIds.add(s.getServiceId());
            }
        }
        return serviceIds;
    }

    public void showToast(Activity activity, CmServiceAccessor accessor, String message) {
        // Uses the activity argument rather than the stored one and puts the hebao string resource
        // before the message.
        String msg = activity.getString(R.string.hebao) + message;
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Same rule as CardUtils.isNotDefaultCardNo: true only for a non-empty value other than the
     * fixed literal.
     */
    public boolean isValidCardNo(String value) {
        if (!TextUtils.isEmpty(value)) {
            if (!value.equals("0000000000000000")) {
                return true;
            }
        }

        return false;
    }
}
