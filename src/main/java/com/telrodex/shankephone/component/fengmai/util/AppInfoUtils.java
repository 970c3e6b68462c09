/*
 * Static helpers that ask PackageManager about the running app itself: package name, label,
 * version, and meta-data declared on the application, an activity, a service or a receiver, plus a
 * choice of log directory. Each lookup starts from a fallback value ("" or 0), overwrites it on
 * success, and on NameNotFoundException prints the stack trace and returns the fallback, so
 * callers get an empty value instead of an exception.
 */
package com.telrodex.shankephone.component.fengmai.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ServiceInfo;

import com.telrodex.shankephone.component.fengmai.log.LogFacade;

import java.io.File;

/**
 * 手机应用程序信息工具类
 *
 */
public class AppInfoUtils {
	
	/**
	 * Private constructor keeps this a static-only utility.
	 */
	private AppInfoUtils() {
	}
	
	private static final String TAG = AppInfoUtils.class.getSimpleName();
	
	/**
	 * 获取应用程序包名
	 */
	public static String getAppPackageName(Context context) {
		String packageName = "";
		PackageManager pm = context.getPackageManager();
        try {
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			packageName = packageInfo.packageName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
        return packageName;
	}

	/**
	 * 获取程序的名字
	 */
	public static String getAppLabel(Context context) {
		String appsName = "";
		PackageManager packageManager = context.getPackageManager();
		try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0 );  
            // getApplicationLabel returns a CharSequence, cast here to String.
            appsName = (String) packageManager.getApplicationLabel(applicationInfo);  
        } catch (NameNotFoundException e) {  
            e.printStackTrace();
        }  
		return appsName;
	}
	
	/**
	 * 获取应用程序版本名称信息
	 */
	public static String getVersionName(Context context) {
		String versionName = "";
		PackageManager pm = context.getPackageManager();
        try {
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
        return versionName;
	}
	
	/**
	 * 获取应用程序版本号信息
	 */
	public static int getVersionCode(Context context) {
		int versionCode = 0;
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			// Returns 0 when the package lookup fails.
			versionCode = packageInfo.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	/**
	 * Picks the log folder: with external storage mounted, it compares free space of the internal
	 * "log" path and the external files "log" directory and takes the larger, otherwise it uses
	 * the internal path.
	 */
	public static File getLogDirectory(Context context) {
		File folder = null;
		if (DeviceUtils.isExternalStorageMounted()) {
			File internelFolder = context.getFileStreamPath("log");
			File externelFolder = FileUtils.getExternalFilesDir(context, "log");

			long internelAvailableSpace = FileUtils.getAvailableSpace(internelFolder);
			long externelAvailableSpace = FileUtils.getAvailableSpace(externelFolder);

			// Ties go to external storage; e.g. internal 500 MB and external 2 GB gives external,
			// internal 2 GB and external 500 MB gives internal.
			if (externelAvailableSpace < internelAvailableSpace) {
				folder = internelFolder;
			} else {
				folder = externelFolder;
			}
		} else {
			folder = context.getFileStreamPath("log");
		}
		// Prints "null" when no folder was obtained, so the debug call itself does not dereference
		// a null folder.
		LogFacade.debug(TAG, "Application log saved directory:" + (folder == null ? "null" : folder.getAbsolutePath()));
		return folder;
	}
	
	/**
	 * 获取应用程序定义的MetaData值
	 */
	public static String getAppMetaData(Context context, String key) {
        String value = "";
        
        // A null context or key returns "" before any PackageManager call.
        if (context == null || key == null) {
        	return value;
        }
        
        PackageManager pm = context.getPackageManager();
        try {
			// GET_META_DATA is needed for metaData to be filled in on the returned
			// ApplicationInfo.
			ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Bundle.getString returns null for a missing key, so the result can be null rather
			// than "".
			value = applicationInfo.metaData.getString(key);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
        return value;
	}

    /**
     * 获取Activity中定义的MetaData值
     */
    public static String getActivityMetaData(Activity activity, String key) {
        String value = "";

        if (activity == null || key == null) {
            return value;
        }

        PackageManager pm = activity.getPackageManager();
        try {
            // Queries the activity's own component, so only meta-data declared on that activity's
            // manifest entry is seen; a null metaData (none declared) leaves "".
            ActivityInfo activityInfo = pm.getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
            if (activityInfo.metaData != null) {
                value = activityInfo.metaData.getString(key);
            }
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 获取Service中定义的MetaData值
     */
    public static String getServiceMetaData(Context context, String key, Class<?> service) {
        String value = "";

        if (context == null || key == null || service == null) {
            return value;
        }

        PackageManager pm = context.getPackageManager();
        try {
            // The ComponentName pairs the context's package with the service class; a service not
            // declared in the manifest ends in NameNotFoundException and "".
            ServiceInfo serviceInfo = pm.getServiceInfo(new ComponentName(context, service), PackageManager.GET_META_DATA);
            value = serviceInfo.metaData.getString(key);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 获取Receiver中定义的MetaData值
     */
    public static String getReceiverMetaData(Context context, String key, Class<?> receiver) {
        String value = "";

        if (context == null || key == null || receiver == null) {
            return value;
        }

        PackageManager pm = context.getPackageManager();
        try {
            // getReceiverInfo describes receivers with ActivityInfo, hence the type here.
            ActivityInfo activityInfo = pm.getReceiverInfo(new ComponentName(context, receiver), PackageManager.GET_META_DATA);
            value = activityInfo.metaData.getString(key);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }
}
