/*
 * Checks, requests and reports Android runtime permissions for an Activity, and turns denied
 * permissions into a readable prompt with a dialog that leads to the app's settings page.
 * hasPermission and shouldShowRationale feed getDeniedPermissions and the check and result
 * helpers, each of which ends in one callback method of PermissionCallback. The request helpers
 * only start the system request, whose answer comes back through the Activity's
 * onRequestPermissionsResult, where handleRequestResult or handleRequestResults can be called.
 * getPermissionMessage maps each denied permission to one of nine groups kept in
 * PERMISSION_GROUPS. Methods that request or check a rationale cast the Context to Activity.
 */
package com.telrodex.framework.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.telrodex.framework.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 权限
 */
public class PermissionUtils {

    /**
     * Request codes passed unchanged to the system request so the Activity can tell results apart
     * in onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE_FIRST = 100;
    public static final int REQUEST_CODE_SECOND = 101;

    private static final String TAG = "PermissionUtils";

    /**
     * Public and mutable; the static block fills it so that index i holds the array for the GROUP_
     * constant with value i, for example index 3 holds LOCATION_PERMISSIONS. getPermissionMessage
     * relies on that pairing, so reordering or adding entries elsewhere changes the labels it
     * shows.
     */
    public static List<String[]> PERMISSION_GROUPS = new ArrayList<>();

    public static final int GROUP_CALENDAR = 0;
    public static final int GROUP_CAMERA = 1;
    public static final int GROUP_CONTACTS = 2;
    public static final int GROUP_LOCATION = 3;
    public static final int GROUP_MICROPHONE = 4;
    public static final int GROUP_PHONE = 5;
    public static final int GROUP_SENSORS = 6;
    public static final int GROUP_SMS = 7;
    public static final int GROUP_STORAGE = 8;


    public static final String[] CALENDAR_PERMISSIONS  = new String[]{
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR
    };

    public static final String[] CAMERA_PERMISSIONS  = new String[]{
            Manifest.permission.CAMERA
    };

    public static final String[] CONTACTS_PERMISSIONS  = new String[]{
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.GET_ACCOUNTS
    };

    public static final String[] LOCATION_PERMISSIONS  = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    public static final String[] MICROPHONE_PERMISSIONS  = new String[]{
            Manifest.permission.RECORD_AUDIO
    };

    private static final String VOICEMAIL_PERMISSION = "com.android.voicemail.permission.ADD_VOICEMAIL";
    public static final String[] PHONE_PERMISSIONS  = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_CALL_LOG,
            VOICEMAIL_PERMISSION,
            Manifest.permission.USE_SIP,
            Manifest.permission.PROCESS_OUTGOING_CALLS
    };

    public static final String[] SENSORS_PERMISSIONS  = new String[]{
            Manifest.permission.BODY_SENSORS
    };

    public static final String[] SMS_PERMISSIONS  = new String[]{
            Manifest.permission.SEND_SMS,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_WAP_PUSH,
            Manifest.permission.RECEIVE_MMS
    };

    public static final String[] STORAGE_PERMISSIONS  = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    static {
        PERMISSION_GROUPS.add(CALENDAR_PERMISSIONS);
        PERMISSION_GROUPS.add(CAMERA_PERMISSIONS);
        PERMISSION_GROUPS.add(CONTACTS_PERMISSIONS);
        PERMISSION_GROUPS.add(LOCATION_PERMISSIONS);
        PERMISSION_GROUPS.add(MICROPHONE_PERMISSIONS);
        PERMISSION_GROUPS.add(PHONE_PERMISSIONS);
        PERMISSION_GROUPS.add(SENSORS_PERMISSIONS);
        PERMISSION_GROUPS.add(SMS_PERMISSIONS);
        PERMISSION_GROUPS.add(STORAGE_PERMISSIONS);
    }

    /**
     * Combined arrays for common request bundles. They are not part of PERMISSION_GROUPS, so
     * getPermissionMessage still labels each member by its own group. The annotation marks API 16,
     * the level where READ_EXTERNAL_STORAGE was added.
     */
    @TargetApi(16)
    public static class PermissionGroups {

        public static final String[] CAMERA_STORAGE_PERMISSIONS  = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };

        public static final String[] PHONE_STORAGE_PERMISSIONS  = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
        };

        public static final String[] LOCATION_PHONE_STORAGE_PERMISSIONS  = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
    }

    /**
     * Outcome of a check or result: onShowRationale receives permissions the user declined earlier
     * without choosing not to be asked again, and onDenied receives denied permissions with no
     * rationale to show.
     */
    public interface PermissionCallback {
        void onGranted();
        void onShowRationale(String... permissions);
        void onDenied(String... permissions);
    }


    /**
     * Called only when nothing needs requesting; a request that is issued reports back through the
     * Activity instead.
     */
    public interface GrantedCallback {
        void onGranted();
    }


    /**
     * 是否已经获得某权限
     */
    public static boolean hasPermission(Context context, String permission){
        // True only for PERMISSION_GRANTED; below API 23 a permission declared in the manifest is
        // reported as granted.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * 获取未被授予的权限列表
     */
    public static List<String> getDeniedPermissions(Context context, String[] permissions){
        // Keeps the order of the input array and any duplicates, and returns an empty list when
        // everything is granted or the array is empty.
        List<String> permissionsList = new ArrayList<>();

        for(int i=0; i<permissions.length; i++){
            if(!PermissionUtils.hasPermission(context, permissions[i])){
                permissionsList.add(permissions[i]);
            }
        }
        return permissionsList;
    }


    /**
     * 请求某权限
     */
    public static void requestPermission(Context context, String permission, int requestCode){
        // Throws ClassCastException if context is not an Activity. The result arrives later in
        // that Activity's onRequestPermissionsResult with this requestCode.
        ActivityCompat.requestPermissions((Activity)context, new String[]{permission}, requestCode);
    }

    /**
     * 请求多项权限
     */
    public static void requestPermissionList(Context context, List permissions, int requestCode){
        // The raw List must hold only Strings, because copying into a String[] throws
        // ArrayStoreException otherwise.
        String[] ps = (String[])permissions.toArray(new String[permissions.size()]);
        PermissionUtils.requestPermissions(context, ps, requestCode);
    }


    /**
     * 请求多项权限
     */
    public static void requestPermissions(Context context, String[] permissions, int requestCode){
        ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
    }


    /**
     * 判断是否应该显示提示
     */
    public static boolean shouldShowRationale(Context context, String permissions){
        // Returns false both before the first request and after the user chose not to be asked
        // again, and true after an earlier plain denial.
        return ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permissions);
    }

    /**
     * 判断一组权限中是否有应该显示提示的
     */
    public static boolean shouldShowRationale(Context context, String[] permissions){
        // True as soon as any one permission has a rationale; an empty array gives false.
        for (String permission : permissions) {
            if (shouldShowRationale(context, permission)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 如果必要的话，申请权限
     */
    public static void requestPermissionIfNeeded(Context context, String permission, int requestCode){
        if(!hasPermission(context, permission)) {
            requestPermission(context, permission, requestCode);
        }
    }


    /**
     * 如果必要的话，申请权限
     */
    public static void requestPermissionsIfNeeded(Context context, String[] permissions, int requestCode){
        // When everything is granted, no request is issued.
        List<String> deniedPermissions = getDeniedPermissions(context, permissions);
        if(deniedPermissions.size() > 0) {
            requestPermissionList(context, deniedPermissions, requestCode);
        }
    }


    /**
     * 检查权限并返回结果
     */
    public static void checkPermissionWithCallback(Context context, String permission, PermissionCallback callback){

        if(hasPermission(context, permission)){
            callback.onGranted();
            return;
        }

        // Because shouldShowRationale is false before any request has been made, a permission
        // never asked for lands in onDenied, just like one that was permanently refused.
        if(shouldShowRationale(context, permission)){
            callback.onShowRationale(permission);
            return;
        }

        callback.onDenied(permission);
    }


    /**
     * 检查权限并返回结果
     */
    public static void checkPermissionsWithCallback(Context context, String[] permissions, PermissionCallback callback){

        List<String> deniedPermissions = getDeniedPermissions(context, permissions);

        if(deniedPermissions.size() == 0){
            callback.onGranted();
            return;
        }

        //需要执行一个权限再次申请的情况
        boolean flag = true;
        // flag stays true only when no denied permission has a rationale. Example: with CAMERA and
        // RECORD_AUDIO denied and only RECORD_AUDIO having a rationale, onShowRationale(CAMERA,
        // RECORD_AUDIO) is called with both denied permissions together.
        for(int i=0; i<deniedPermissions.size(); i++){
            if(shouldShowRationale(context, deniedPermissions.get(i))){
                flag = false;
                break;
            }

        }
        //转换到数组
        String[] tempPermissions = deniedPermissions.toArray(new String[deniedPermissions.size()]);

        if(flag){
            callback.onDenied(tempPermissions);
        }else{
            callback.onShowRationale(tempPermissions);
        }
    }


    /**
     * 请求权限，已授予时直接回调
     */
    public static void requestPermissionWithCallback(Context context, String permission, int requestCode, GrantedCallback callback){
        // When a request is issued the callback is not called; the caller must handle the outcome
        // in onRequestPermissionsResult.
        if(hasPermission(context, permission)){
            callback.onGranted();
        }else{
            requestPermission(context, permission, requestCode);
        }
    }


    /**
     * 请求权限，全部已授予时直接回调
     */
    public static void requestPermissionsWithCallback(Context context, String[] permissions, int requestCode, GrantedCallback callback){
        List<String> deniedPerssions = getDeniedPermissions(context, permissions);
        if(deniedPerssions.size() == 0){
            callback.onGranted();
        }else{
            requestPermissionList(context, deniedPerssions, requestCode);
        }

    }

    /**
     * 授权结果
     */
    public static boolean isGranted(int[] grantResults){
        // Reads only the first result, so it suits single-permission requests; an empty array, as
        // from a cancelled request, counts as not granted.
        return (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * 处理单项权限请求结果
     */
    public static void handleRequestResult(Context context, String permission, int[] grantResults, PermissionCallback callback){
        if (isGranted(grantResults)) {
            callback.onGranted();
        } else {
            // After a denial, a rationale that is still available means the user can be asked
            // again; false means the denial stands and the settings page is the remaining route.
            if (PermissionUtils.shouldShowRationale(context, permission)) {
                callback.onShowRationale(permission);
            } else {
                callback.onDenied(permission);
            }
        }
    }

    /**
     * 处理多项权限请求结果
     */
    public static void handleRequestResults(Context context, String[] permissions, PermissionCallback callback){

        // Checks each permission's current state again instead of reading grantResults. Unlike
        // checkPermissionsWithCallback, one denied permission without a rationale is enough to
        // pick onDenied: with a rationale for CAMERA but none for RECORD_AUDIO, onDenied(CAMERA,
        // RECORD_AUDIO) is called.
        List<String> deniedPermissions = PermissionUtils.getDeniedPermissions(context, permissions);

        if(deniedPermissions.size() != 0){
            boolean flag = false;
            for(int i=0; i<deniedPermissions.size(); i++){
                if(!shouldShowRationale(context, deniedPermissions.get(i))){
                    flag = true;
                    break;
                }
            }
            //转换到数组
            String[] tempPermissions = deniedPermissions.toArray(new String[deniedPermissions.size()]);

            if(flag){
                callback.onDenied(tempPermissions);
            }else{
                callback.onShowRationale(permissions);
            }


        }else{
            callback.onGranted();
        }
    }


    /**
     * 打开app设置界面
     */
    public static void openAppSettings(Context context) {
        final Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and later open the app details screen through a package: URI; API 8 and below use
        // the older settings activity with the package name as an extra. FLAG_ACTIVITY_NEW_TASK
        // lets a non-Activity context start it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
        } else if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO){
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(intent);
    }


    public static String getPermissionMessage(Activity activity, List<String> requests) {
        return getPermissionMessage(activity, requests.toArray(new String[0]));
    }

    /**
     * 获得提示权限文案
     */
    public static String getPermissionMessage(Activity activity, String... requests) {

        // Only permissions still denied are named, so when everything is granted the text is just
        // the opening and closing strings.
        List<String> deniedPermissions = PermissionUtils.getDeniedPermissions(activity, requests);

        HashSet<Integer> groupSet = new HashSet<>();

        // Each denied permission is matched to the first group whose array contains it, and
        // permissions that are in no group add nothing. The HashSet removes repeats, so
        // READ_CONTACTS and WRITE_CONTACTS produce a single contacts label.
        for(int i=0;i<deniedPermissions.size();i++){
            boolean flag = false;
            String requestPermission = deniedPermissions.get(i);

            for(int groupIndex=0; groupIndex<PERMISSION_GROUPS.size(); groupIndex++){
                String[] permissions = PERMISSION_GROUPS.get(groupIndex);
                for(int permIndex=0; permIndex<permissions.length; permIndex++){
                    if(requestPermission.equals(permissions[permIndex])){
                        flag = true;
                        break;
                    }
                }
                if(flag){
                    groupSet.add(groupIndex);
                    break;
                }
            }
        }

        StringBuffer buffer = new StringBuffer();

        Resources res = activity.getResources();
        buffer.append(res.getString(R.string.basiclib_permission_app));

        // Labels follow the set's iteration order, not request order. ", " goes between labels but
        // not after the last, so two groups give the opening text, one label, ", ", the other
        // label, then the closing text.
        Iterator<Integer> iterator = groupSet.iterator();
        while(iterator.hasNext()){
            int groupIndex = iterator.next();
            switch (groupIndex){
                case GROUP_CALENDAR:
                    buffer.append(res.getString(R.string.basiclib_permission_calendar));
                    break;
                case GROUP_CAMERA:
                    buffer.append(res.getString(R.string.basiclib_permission_camera));
                    break;
                case GROUP_CONTACTS:
                    buffer.append(res.getString(R.string.basiclib_permission_contacts));
                    break;
                case GROUP_LOCATION:
                    buffer.append(res.getString(R.string.basiclib_permission_location));
                    break;
                case GROUP_MICROPHONE:
                    buffer.append(res.getString(R.string.basiclib_permission_microphone));
                    break;
                case GROUP_PHONE:
                    buffer.append(res.getString(R.string.basiclib_permission_phone));
                    break;
                case GROUP_SENSORS:
                    buffer.append(res.getString(R.string.basiclib_permission_sensors));
                    break;
                case GROUP_SMS:
                    buffer.append(res.getString(R.string.basiclib_permission_sms));
                    break;
                case GROUP_STORAGE:
                    buffer.append(res.getString(R.string.basiclib_permission_storage));
                    break;
            }

            if(groupSet.size()>1 && iterator.hasNext()){
                buffer.append(", ");
            }
        }

        buffer.append(res.getString(R.string.basiclib_permission));

        return buffer.toString();
    }


    /**
     * 显示权限提示对话框，确认后打开app设置界面
     */
    public static void showPermissionDialog(final Activity activity, String message) {
        // Confirming opens the system settings page for this app through openAppSettings.
        showDialog(activity, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PermissionUtils.openAppSettings(activity);
            }
        });
    }


    /**
     * 显示对话框
     */
    private static void showDialog(Activity activity, String message, DialogInterface.OnClickListener listener) {
        // Not cancelable, so back presses and outside taps do not dismiss it. The refuse button
        // has no listener and only closes the dialog, while the grant button runs the given
        // listener.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(activity.getString(R.string.basiclib_permission_grant), listener)
                .setNegativeButton(activity.getString(R.string.basiclib_permission_refuse), null)
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * 判断权限集合是否全部已授予
     */
    public static boolean allGranted(Context context,String[] permissions){
        // An empty permissions array counts as all granted.
        List<String> ungranted = PermissionUtils.getDeniedPermissions(context, permissions);
        if(null != ungranted && ungranted.size()>0){
            return false;
        }
        return true;
    }
}
