/*
 * Collects general helpers used across the framework: click debouncing, main-thread dispatch,
 * money formatting between fen and yuan, APDU status checks, hex digests, dp/px conversion, view
 * snapshots, soft keyboard control, file and asset access, and device, network and process
 * queries. The only shared state is lastClickTime, used by both debounce methods, plus a Handler
 * bound to the main looper. Amount helpers funnel into formatPrice, APDU checks into isResponseOk,
 * and digests into one private hash method that returns hex text or an empty string on failure.
 * Many public methods are aliases that forward to another method.
 */
package com.telrodex.framework.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.telrodex.framework.storage.PreferenceUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 通用工具：防重复点击、金额格式化、尺寸换算、文件、设备与进程状态
 */
public class ClickUtils {
    private static final String TAG = "ClickUtils";
    /**
     * Minimum gap in milliseconds between accepted clicks for isFastClick; isFastDoubleClick uses
     * the 1000 ms value below.
     */
    private static final int FAST_CLICK_INTERVAL = 500;
    private static final int FAST_DOUBLE_CLICK_INTERVAL = 1000;
    /**
     * Same preference key as the device id in AppUtils2, so getUuid and AppUtils2.getDeviceId
     * return one shared value.
     */
    private static final String KEY_UUID = "device_uuid";
    /**
     * Returned by getChannelCode whenever the manifest has no CHANNEL meta-data or the package
     * lookup fails.
     */
    private static final String DEFAULT_CHANNEL = "000001";

    /**
     * Time of the last accepted click, shared by isFastClick and isFastDoubleClick. A rejected
     * click does not update it, so a burst of taps is measured from the first accepted tap.
     */
    private static long lastClickTime;
    /**
     * Bound to the main looper when the class loads, so posted runnables run on the UI thread no
     * matter which thread first touches this class.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    // ---------------- 点击 ----------------

    public static synchronized boolean isFastClick() {
        // Synchronized on the class so the read and update of lastClickTime happen together.
        // Returns true when the tap should be ignored.
        return isClickWithin(FAST_CLICK_INTERVAL);
    }

    public static synchronized boolean isFastDoubleClick() {
        // Uses the same timestamp as isFastClick, so a tap accepted by either method also starts
        // the 1000 ms window of the other.
        return isClickWithin(FAST_DOUBLE_CLICK_INTERVAL);
    }

    /**
     * Example: with lastClickTime at 10000 and a tap at 10300, isClickWithin(500) returns true and
     * keeps 10000. A tap at 10600 returns false and stores 10600. lastClickTime starts at 0, so
     * the first tap is accepted.
     */
    private static boolean isClickWithin(int interval) {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < interval;
        if (!fast) {
            lastClickTime = now;
        }
        return fast;
    }

    public static long getLastClickTime() {
        return lastClickTime;
    }

    // ---------------- 线程 ----------------

    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs at once and synchronously. Otherwise it is queued
        // and runs later, so callers cannot rely on it having finished when this returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    // ---------------- 金额 ----------------

    /** 分转元，保留两位小数 */
    public static String formatAmount(int fen) {
        // Dividing by 100.0 avoids integer division, so 1234 fen becomes 12.34 and then "12.34",
        // and 5 fen becomes "0.05".
        return formatPrice(fen / 100.0);
    }

    public static String formatAmount(long fen) {
        return formatPrice(fen / 100.0);
    }

    /** 元（装箱的整数，如充值金额表 topupAmountList 的一项），保留两位小数 */
    public static String formatAmount(Integer yuan) {
        // Treats the value as yuan, not fen, so 50 becomes "50.00". A null Integer throws
        // NullPointerException when it is unboxed.
        return formatPrice(yuan.doubleValue());
    }

    /** 元，保留两位小数 */
    public static String formatAmount(double yuan) {
        return formatPrice(yuan);
    }

    /** 分（字符串）转元，保留两位小数；空或非数字时为0.00 */
    public static String formatAmount(String fen) {
        // Parses through parseDouble, so "250" gives "2.50", while null, empty or "abc" give
        // "0.00".
        return formatPrice(parseDouble(fen) / 100.0);
    }

    public static String formatAmountText(String fen) {
        return formatAmount(fen);
    }

    public static String fenToYuan(String fen) {
        return formatAmount(fen);
    }

    public static String formatPrice(double yuan) {
        // A new DecimalFormat is built per call, and its pattern always shows two decimals: 3
        // becomes "3.00" and 2.5 becomes "2.50". The decimal symbol follows the default locale.
        return new DecimalFormat("0.00").format(yuan);
    }

    /**
     * Despite the shared name, this int overload takes fen and routes through formatAmount(int).
     * So formatPrice(250) gives "2.50", while formatPrice(250.0) gives "250.00".
     */
    public static String formatPrice(int fen) {
        return formatAmount(fen);
    }

    /** 去掉金额末尾多余的0，如"2.50"显示为"2.5"，"3.00"显示为"3" */
    public static String formatMoney(String money) {
        // Null or empty input becomes "0". Text that BigDecimal cannot parse is returned unchanged
        // and untrimmed.
        if (TextUtils.isEmpty(money)) {
            return "0";
        }
        try {
            // toPlainString keeps whole numbers readable: "100.00" strips to 1E+2 internally but
            // prints as "100".
            return new BigDecimal(money.trim()).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return money;
        }
    }

    public static String formatMoney(double money) {
        // String.valueOf(double) may use exponent form such as 1.0E-4, which BigDecimal still
        // parses, giving "0.0001"; 2.5 gives "2.5".
        return formatMoney(String.valueOf(money));
    }

    /**
     * Null, blank or non-numeric input becomes 0 instead of throwing.
     */
    private static double parseDouble(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Prepends pad until the length is at least the target, and null text counts as empty. A
     * multi-character pad can overshoot: "7" padded to 4 with "00" becomes "007" and then "00007".
     */
    public static String padLeft(String text, int length, String pad) {
        StringBuilder builder = new StringBuilder(text == null ? "" : text);
        while (builder.length() < length) {
            builder.insert(0, pad);
        }
        return builder.toString();
    }

    public static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return Color.GRAY;
        }
        try {
            // Accepts colors with or without a leading #, so "FF0000" and "#FF0000" parse alike.
            // Empty or unparsable text falls back to gray.
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return Color.GRAY;
        }
    }

    // ---------------- APDU应答 ----------------

    /** APDU应答以状态字9000结尾表示成功 */
    public static boolean isResponseOk(String hexResponse) {
        // Upper-cased first so lowercase hex responses compare correctly; only the trailing four
        // characters are tested, and null is not OK.
        return hexResponse != null && hexResponse.toUpperCase(Locale.US).endsWith("9000");
    }

    public static boolean isValidResponse(String hexResponse) {
        return isResponseOk(hexResponse);
    }

    public static boolean isSuccessResponse(String hexResponse) {
        return isResponseOk(hexResponse);
    }

    public static boolean isSuccessCode(String hexResponse) {
        return isResponseOk(hexResponse);
    }

    /** 余额应答：除状态字外还有数据，并以9000结尾 */
    public static boolean isValidBalance(String hexResponse) {
        // Requires more than the four status characters, so "9000" alone fails while "0A9000"
        // passes.
        return isResponseOk(hexResponse) && hexResponse.length() > 4;
    }

    /** 状态字节的8位二进制文本，如0x1E为"00011110" */
    public static String getStatusText(byte status) {
        // Masking with 0xFF turns a negative byte into 0–255 before conversion, so (byte)0x80
        // gives "10000000" rather than a 32-bit string. padLeft then fills the result to eight
        // digits.
        return padLeft(Integer.toBinaryString(status & 0xFF), 8, "0");
    }

    public static String getStatusDescription(byte status) {
        return getStatusText(status);
    }

    // ---------------- 摘要 ----------------

    public static String digest(String text) {
        // digest, buildCheckDigits and createSignature all return the same MD5 hex digest of the
        // UTF-8 bytes of the text.
        return hash("MD5", text);
    }

    public static String buildCheckDigits(String text) {
        return hash("MD5", text);
    }

    public static String createSignature(String text) {
        return hash("MD5", text);
    }

    public static String hashText(String text) {
        // SHA-256 of the UTF-8 text, identical to encryptPassword.
        return hash("SHA-256", text);
    }

    /**
     * The text is encoded as UTF-8 before hashing. A null text or an unsupported algorithm is
     * logged and yields an empty string.
     */
    private static String hash(String algorithm, String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            return HexUtils.bytesToHex(digest.digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            LogUtils.errorWithThrowable(TAG, "hash", e);
            return "";
        }
    }

    public static SimpleDateFormat getDateFormat() {
        // Returns a fresh formatter on each call, since SimpleDateFormat instances hold mutable
        // state.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
    }

    // ---------------- 尺寸 ----------------

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 10 dp at density
        // 2.75 is 27.5, plus 0.5 gives 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float dip2pxFloat(Context context, float dp) {
        // The result is not rounded: 10 dp at density 2.75 gives 27.5.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int px2dip(Context context, float px) {
        // Rounds the same way as dip2px: 45 px at density 3.0 is 15, plus 0.5 gives 15.5,
        // truncated to 15.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int pxToDp(Context context, float px) {
        return px2dip(context, px);
    }

    public static Bitmap viewToBitmap(View view) {
        // A view that has not been measured is measured with UNSPECIFIED specs, taking its natural
        // size, then laid out at the origin before drawing. A view that is already measured keeps
        // its current layout.
        if (view.getMeasuredWidth() == 0 || view.getMeasuredHeight() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // Each side is at least 1 pixel because createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap toBitmap(View view) {
        return viewToBitmap(view);
    }

    // ---------------- 软键盘 ----------------

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing for a null view or a missing input method service.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public static void setupSoftInput(Activity activity) {
        // Keeps the keyboard hidden on entry, and pans the window instead of resizing it when the
        // keyboard appears.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    public static void setSoftInputVisible(View view, boolean visible) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (visible) {
            // showSoftInput acts on the focused view, so focus is requested first.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** 是否允许输入框弹出系统软键盘（使用自定义键盘时关闭） */
    public static void setSoftInputEnabled(EditText editText, boolean enabled) {
        editText.setShowSoftInputOnFocus(enabled);
    }

    /** 密码摘要后再提交 */
    public static String encryptPassword(String password) {
        // Same SHA-256 hex digest as hashText, and an empty string if hashing fails.
        return hash("SHA-256", password);
    }

    // ---------------- 文件 ----------------

    /** 缓存目录下的子目录，有外部存储时用外部缓存目录 */
    public static File getDiskCacheDir(Context context, String name) {
        // The external cache is used only when external storage is mounted and the context returns
        // a directory; otherwise the internal cache is used. The returned File is not created.
        File cacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheDir = context.getExternalCacheDir();
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return new File(cacheDir, name);
    }

    public static File getStorageDir(Context context, String name) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // Unlike getDiskCacheDir, this method creates the directory when it is absent.
        File storage = new File(dir, name);
        if (!storage.exists()) {
            storage.mkdirs();
        }
        return storage;
    }

    public static Uri getFileUri(Context context, String path) {
        // The context parameter is not used; the Uri is built straight from the path.
        return Uri.fromFile(new File(path));
    }

    public static boolean deleteFile(String path) {
        return deleteFile(new File(path));
    }

    public static boolean deleteFile(File file) {
        // Directories are emptied depth-first because File.delete fails on a non-empty directory.
        // The result reflects only the deletion of the top-level file.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    /** 读取文本文件；文件不存在或读取失败时返回空串 */
    public static String readTextFile(String path) {
        File file = new File(path);
        // Only a regular file is read; a directory or a missing path gives an empty string.
        if (!file.isFile()) {
            return "";
        }
        try {
            // Leading and trailing whitespace, including a final newline, is trimmed from the
            // result.
            return readStream(new FileInputStream(file)).trim();
        } catch (Exception e) {
            LogUtils.errorWithThrowable(TAG, "readTextFile " + path, e);
            return "";
        }
    }

    public static String readText(String path) {
        return readTextFile(path);
    }

    public static String readVersion(String path) {
        return readTextFile(path);
    }

    /**
     * Lines are re-joined with a single newline, so CRLF endings become LF and a trailing newline
     * is dropped. Closing the reader in finally also closes the underlying stream.
     */
    private static String readStream(InputStream in) throws java.io.IOException {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                if (builder.length() > 0) {
                    builder.append('\n');
                }
                builder.append(line);
            }
        } finally {
            reader.close();
        }
        return builder.toString();
    }

    /** assets中某目录下的文件名列表 */
    public static List<String> readCacheList(Context context, String assetDir) {
        try {
            String[] names = context.getAssets().list(assetDir);
            // A null name array becomes an empty list. Either way the caller gets a mutable
            // ArrayList copy.
            return names == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(names));
        } catch (Exception e) {
            LogUtils.errorWithThrowable(TAG, "readCacheList " + assetDir, e);
            return new ArrayList<>();
        }
    }

    /** 把assets中的文件复制到应用目录，返回复制后的路径 */
    public static String getAssetFilePath(Context context, String assetName) {
        // The copy goes into the internal files directory under the asset's name and overwrites
        // any existing file there.
        File out = new File(context.getFilesDir(), assetName);
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
        } catch (Exception e) {
            LogUtils.errorWithThrowable(TAG, "getAssetFilePath " + assetName, e);
            // A partly written file is removed and null is returned, so a failed copy leaves no
            // file behind.
            out.delete();
            return null;
        }
        return out.getAbsolutePath();
    }

    /** 通知媒体库刷新文件 */
    public static void refreshFile(Context context, String path) {
        // Sends the media scanner broadcast for the single file at this path.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }

    // ---------------- 设备与渠道 ----------------

    /** 设备唯一标识，首次生成后保存 */
    public static String getUuid(Context context) {
        // Same key and generation as AppUtils2.getDeviceId: an empty stored value triggers a new
        // hyphen-free UUID, which is saved for later calls.
        String uuid = PreferenceUtil.getString(context, KEY_UUID);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString().replace("-", "");
            PreferenceUtil.putString(context, KEY_UUID, uuid);
        }
        return uuid;
    }

    /** 渠道号，取自manifest的meta-data "CHANNEL"，没有时为默认渠道 */
    public static String getChannelCode(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // get plus String.valueOf accepts a value of any type, such as an integer, not only a
            // string.
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.errorWithThrowable(TAG, "getChannelCode", e);
        }
        return DEFAULT_CHANNEL;
    }

    public static String getChannel(Context context) {
        return getChannelCode(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both count as unavailable. Otherwise the active
        // network's isConnected decides.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Location counts as enabled if either the GPS or the network provider is on.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static boolean isValid(Activity activity) {
        // Treats a null or finishing activity as invalid.
        return activity != null && !activity.isFinishing();
    }

    // ---------------- 进程与服务 ----------------

    public static boolean isServiceRunning(Context context, String serviceClassName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // Matches by fully qualified class name against every running service the system reports.
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(serviceClassName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isProcessRunning(Context context, String processName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Matching is exact, so a package name matches only a process named exactly that
                // and not a suffixed one like "pkg:remote".
                if (info.processName.equals(processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isAppRunning(Context context, String packageName) {
        // Passes the package name as a process name, so only a process named exactly after the
        // package counts.
        return isProcessRunning(context, packageName);
    }

    @SuppressWarnings("deprecation")
    public static boolean isActivityRunning(Context context, String activityClassName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // Matches if the class is the top or the base activity of any task the system reports; &&
        // binds tighter than ||, so each side is null-checked on its own.
        for (ActivityManager.RunningTaskInfo task : am.getRunningTasks(Integer.MAX_VALUE)) {
            if (task.topActivity != null && task.topActivity.getClassName().equals(activityClassName)
                    || task.baseActivity != null && task.baseActivity.getClassName().equals(activityClassName)) {
                return true;
            }
        }
        return false;
    }

    // ---------------- 日志用信息 ----------------

    /** 调用者的类名、方法名和行号 */
    public static String getCallerInfo() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // Index 0 is this method and index 1 is its direct caller, so index 2 is that caller's
        // caller. When reached through getDebugInfo, getState or getPermissionStatus, index 2 is
        // whoever called the alias. A stack of two or fewer frames falls back to its last frame.
        StackTraceElement caller = stack.length > 2 ? stack[2] : stack[stack.length - 1];
        return caller.getClassName() + "." + caller.getMethodName() + "(" + caller.getLineNumber() + ")";
    }

    public static String getDebugInfo() {
        return getCallerInfo();
    }

    public static String getState() {
        return getCallerInfo();
    }

    public static String getPermissionStatus() {
        return getCallerInfo();
    }

    public static String getSystemInfo() {
        // Same text as AppUtils2.getDeviceInfo: manufacturer, model, "Android" and the release,
        // separated by spaces.
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    public static String getDeviceInfo() {
        return getSystemInfo();
    }
}
