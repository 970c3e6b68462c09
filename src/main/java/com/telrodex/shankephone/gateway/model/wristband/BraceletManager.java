package com.telrodex.shankephone.gateway.model.wristband;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.telrodex.shankephone.home.card.seservice.SpNotInstalledException;

/**
 * Opens the bracelet maker's own app (the bracelet plugin). Once registered, and until
 * unregistered, it opens the plugin as soon as the download manager reports it installed.
 */
public class BraceletManager {
    private static final String ACTION_PLUGIN_INSTALLED = "com.telrodex.shankephone.action.DM_SP_PLUGIN_INSTALLED";

    private final Activity activity;

    private final BroadcastReceiver pluginInstalledReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                launchPluginByPackageName(intent.getStringExtra("package_name"));
            } catch (SpNotInstalledException ignored) {
                // reported installed but not launchable: nothing to open
            }
        }
    };

    public BraceletManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Throws SpNotInstalledException when no installed app has that package.
     */
    public void launchPluginByPackageName(String packageName) throws SpNotInstalledException {
        Intent intent = packageName == null ? null
                : activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            throw new SpNotInstalledException();
        }
        activity.startActivity(intent);
    }

    public void registerDownloadPluginReceiver() {
        LocalBroadcastManager.getInstance(activity).registerReceiver(pluginInstalledReceiver,
                new IntentFilter(ACTION_PLUGIN_INSTALLED));
    }

    public void unregisterDownloadPluginReceiver() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(pluginInstalledReceiver);
    }
}
