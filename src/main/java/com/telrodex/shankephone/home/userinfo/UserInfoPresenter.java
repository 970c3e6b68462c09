/*
 * Backs a user-profile screen: it loads the profile and head picture through the gateways, saves
 * single-field edits, and runs the head-picture and phone-binding flows. Each saved edit goes
 * through updateUserInfo, which on success sends a local broadcast; updateReceiver, registered in
 * onStart, then refreshes the view and the cached userInfo. A head-picture change runs in this
 * order: login check, permission check, photo selection, system crop into headFile, then
 * compression and upload. onStart and onDestroy must come in pairs, because they register and
 * unregister the EventBus subscriber and the local receiver.
 */
package com.telrodex.shankephone.home.userinfo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.telrodex.framework.app.ExceptionManager;
import com.telrodex.framework.app.base.biz.BaseBizPresenter;
import com.telrodex.framework.http.ErrorCallback;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.AppUtils2;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.util.PermissionUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.component.login.gateway.LoginGatewayClient;
import com.telrodex.shankephone.component.login.gateway.model.BindingPhoneNoRs;
import com.telrodex.shankephone.component.login.gateway.model.SendAuthCodeBySmsRs;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.gateway.GatewayClient;
import com.telrodex.shankephone.componentservice.base.model.UpLoadPictureRs;
import com.telrodex.shankephone.componentservice.common.EventModels;
import com.telrodex.shankephone.componentservice.login.callback.LoginListener;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.gateway.UserInfoGateway;
import com.telrodex.shankephone.gateway.WalletGateway;
import com.telrodex.shankephone.gateway.model.wallet.EditUserInfoRs;
import com.telrodex.shankephone.gateway.model.wallet.GetInterestListRs;
import com.telrodex.shankephone.gateway.model.wallet.GetUserHeadPicRs;
import com.telrodex.shankephone.gateway.model.wallet.GetUserInfoRs;
import com.telrodex.shankephone.gateway.model.wallet.Interest;
import com.telrodex.shankephone.home.photo.PhotoCaptureHelper;
import com.telrodex.shankephone.utils.image.ImageCompressor;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserInfoPresenter extends BaseBizPresenter implements UserInfoContract.Presenter {

    /**
     * Local broadcast actions that updateUserInfo sends after a successful edit; updateReceiver
     * handles the five update actions that onStart registers.
     */
    public static final String ACTION_UPDATE_NICKNAME_SUCCESS = "com.telrodex.shankephone.ACTION_UPDATE_NICKNAME_SUCCESS";

    public static final String ACTION_UPDATE_BIRTHDAY_SUCCESS = "com.telrodex.shankephone.ACTION_UPDATE_BIRTHDAY_SUCCESS";

    public static final String ACTION_UPDATE_GENDER_SUCCESS = "com.telrodex.shankephone.ACTION_UPDATE_GENDER_SUCCESS";

    public static final String ACTION_UPDATE_SIGN_SUCCESS = "com.telrodex.shankephone.ACTION_UPDATE_SIGN_SUCCESS";

    public static final String ACTION_UPDATE_INTEREST_SUCCESS = "com.telrodex.shankephone.ACTION_UPDATE_INTEREST_SUCCESS";

    public static final String ACTION_BIND_PHONENUMBER_SUCCESS = "com.telrodex.shankephone.ACTION_BIND_PHONENUMBER_SUCCESS";

    /**
     * Intent extra keys. The nickname and sign extras carry Base64 text exactly as it is sent to
     * the server, gender carries "F" or "M", and interest carries the list of codes; initNickname,
     * initSign and initInterest read the same keys.
     */
    public static final String EXTRA_NICKNAME = "nickname";

    public static final String EXTRA_BIRTHDAY = "birthday";

    public static final String EXTRA_GENDER = "gender";

    public static final String EXTRA_SIGN = "sign";

    public static final String EXTRA_INTEREST = "interest";


    private static final String TAG = "UserInfoPresenter";

    /**
     * Content type codes passed to editUserInfo; updateUserInfo also switches on them to choose
     * which success broadcast to send.
     */
    private static final int TYPE_NICKNAME = 1;

    private static final int TYPE_BIRTHDAY = 2;

    private static final int TYPE_GENDER = 3;

    private static final int TYPE_INTEREST = 4;

    private static final int TYPE_SIGN = 5;

    private Activity activity;

    private UserInfoContract.UserInfoView view;

    /**
     * Crop output file; cropHeadPic gives it a fresh name on every crop, and uploadUserHeadPic
     * compresses and uploads it, so a crop must have run before any upload.
     */
    private File headFile;

    /**
     * Uri of headFile, passed as the crop intent's output so the cropped image is written to that
     * file instead of being returned in the result intent.
     */
    private Uri headUri;

    private WalletGateway userGateway;

    private LoginGatewayClient loginGateway;

    private GatewayClient serviceGateway;

    /**
     * Supplies the captured image path read for request code 100 and shows the photo source dialog
     * in checkStoragePermission.
     */
    private PhotoCaptureHelper homeGateway;

    private UserInfoGateway uploadGateway;

    /**
     * Profile from the last successful loadProfile; it stays null until then, so getNickname and
     * getSign return "" and getInterests returns null before the first load.
     */
    private GetUserInfoRs userInfo;

    /**
     * Interest codes currently toggled on; initInterest and selectInterest fill it, saveInterests
     * sends it, and refreshInterests uses it to mark entries.
     */
    private List<String> selectedInterestCodes = new ArrayList<>();

    /**
     * Interest entries from the server; loadInterests appends each response to this list without
     * clearing it first.
     */
    private List<Interest> interestList = new ArrayList<>();


    /**
     * Builds all gateways from the activity at construction, so every later request can use them
     * directly.
     */
    public UserInfoPresenter(Activity activity, UserInfoContract.UserInfoView view) {
        super(activity, view);

        this.activity = activity;
        this.view = view;

        userGateway = new WalletGateway(this.activity);
        loginGateway = new LoginGatewayClient(this.activity);
        homeGateway = new PhotoCaptureHelper(this.activity);
        serviceGateway = new GatewayClient(this.activity);
        uploadGateway = new UserInfoGateway(this.activity);
    }

    @Override
    public void onStart() {
        // EventBus throws if the same subscriber registers twice, so onStart must not run again
        // without an onDestroy in between.
        EventBus.getDefault().register(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_UPDATE_NICKNAME_SUCCESS);
        intentFilter.addAction(ACTION_UPDATE_GENDER_SUCCESS);
        intentFilter.addAction(ACTION_UPDATE_BIRTHDAY_SUCCESS);
        intentFilter.addAction(ACTION_UPDATE_SIGN_SUCCESS);
        intentFilter.addAction(ACTION_UPDATE_INTEREST_SUCCESS);
        // Listening for login success as well lets the profile and head picture reload after a
        // login or a phone binding.
        intentFilter.addAction("com.telrodex.shankephone.ACTION_LOGIN_SUCCESS");
        LocalBroadcastManager.getInstance(activity).registerReceiver(updateReceiver, intentFilter);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {
        // Hides any loading indicator so it does not stay on screen while the activity is paused.
        hideLoading();
    }

    @Override
    public void onDestroy() {
        // Drops the view and undoes everything onStart registered, and disposes the three gateways
        // that own network requests.
        view = null;
        EventBus.getDefault().unregister(this);

        if(userGateway != null) {
            userGateway.dispose();
        }
        if(serviceGateway != null) {
            serviceGateway.dispose();
        }
        if(uploadGateway != null) {
            uploadGateway.dispose();
        }

        LocalBroadcastManager.getInstance(activity).unregisterReceiver(updateReceiver);
    }

    @Subscribe
    public void onEventMainThread(EventModels.ImageItemHolder event) {
        LogUtils.debug(TAG, "%% onEventMainThread");
        if(event != null) {
            cropHeadPic(event.getImageItem().getImagePath());
        } else {
            LogUtils.debug(TAG, "onEventMainThread event is null");
        }
    }

    /**
     * 获取用户头像 基本信息 ，会触发用户登录
     */
    @Override
    public void loadUserInfo() {
        // Only some listener outcomes act here: onLogout and onCancel fetch the head picture,
        // onRegister shows the default head, and onLogin and onExit do nothing.
        ServiceLocator.getLoginService().loginWithListener(activity, new LoginListener() {
            @Override
            public void onLogin() {

            }

            @Override
            public void onLogout() {
                loadUserHeadPic();
            }

            @Override
            public void onRegister() {
                showLoginError();
            }

            @Override
            public void onCancel() {
                loadUserHeadPic();
            }

            @Override
            public void onExit() {

            }
        });
    }

    /**
     * Fetches the profile, caches it in userInfo and shows only the fields that are non-empty, so
     * a blank server value leaves the existing text on screen.
     */
    @Override
    public void loadProfile() {
        LogUtils.debug(TAG, "getUserInfo");

        userGateway.getUserInfo(new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleUserInfo((GetUserInfoRs) o);
            }

            public void handleUserInfo(GetUserInfoRs userInfoRs) {
                if(isViewAttached()) {
                    userInfo = userInfoRs;
                    if(!TextUtils.isEmpty(userInfo.nickName)) {
                        // The nickname arrives Base64 encoded, the same form saveNickname sends,
                        // and is decoded for display.
                        showDecodedNickname(userInfo.nickName);
                    }
                    if(!TextUtils.isEmpty(userInfo.bornDate)) {
                        // 生日
                        view.showBirthday(userInfo.bornDate);
                    }

                    if(!TextUtils.isEmpty(userInfo.gender)) {
                        // 性别
                        if(userInfo.gender.equalsIgnoreCase("M")) {
                            view.showGender(activity.getResources().getString(R.string.user_male));
                        } else {
                            view.showGender(activity.getResources().getString(R.string.user_female));
                        }
                    }

                    // A non-empty interest code list triggers view.onRightClicked; an empty or
                    // null list does nothing.
                    if(userInfo.interestCodeList != null && userInfo.interestCodeList.size() > 0) {
                        view.onRightClicked();
                    }

                    if(!TextUtils.isEmpty(userInfo.personalMotto))
                    showDecodedSign(userInfo.personalMotto);
                }
            }

            @Override
            public void onFailed(HttpResult result) {
                // Failures go to the base presenter's shared error handling with the activity and
                // view.
                handleHttpError(activity, view, result);
            }
        });
    }

    /**
     * Fetches the head picture URL; an empty URL falls back to the default head.
     */
    private void loadUserHeadPic() {
        userGateway.getUserHeadPic(new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleHeadPic((GetUserHeadPicRs) o);
            }

            public void handleHeadPic(GetUserHeadPicRs userHeadPicRs) {
                if(isViewAttached()) {
                    if(!TextUtils.isEmpty(userHeadPicRs.getImageUrl())) {
                        showHeadPic(userHeadPicRs.getImageUrl());
                    } else {
                        showLoginError();
                    }
                }
            }

            @Override
            public void onFailed(HttpResult result) {
                handleHttpError(activity, view, result);
            }
        });
    }

    /**
     * 显示用户头像
     */
    private void showHeadPic(String headPicUrl) {
        // Skips the update once the activity is finishing; showLoginError below follows the same
        // rule.
        if(!activity.isFinishing()) {
            view.showUserHead(headPicUrl);
        }
    }

    /**
     * 显示错误时的默认头像
     */
    private void showLoginError() {
        if(!activity.isFinishing()) {
            view.showDefaultHead();
        }
    }

    /**
     * Request 100 follows photo capture; the existence of the helper's image file decides whether
     * to crop, so a capture that left no file only logs. Request 101 follows the crop and uploads
     * only on RESULT_OK; any other code is ignored.
     */
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100:
                // 取得图片后进行裁剪
                File file = new File(homeGateway.getImagePath());
                if(file.exists()) {
                    LogUtils.debug(TAG, "fileName = " + homeGateway.getImagePath());
                    cropHeadPic(homeGateway.getImagePath());
                } else {
                    LogUtils.debug(TAG, "file not exist");
                }
                break;
            case 101:
                // 裁剪后
                if(resultCode == Activity.RESULT_OK) {
                    uploadUserHeadPic();
                }
                break;
        }
    }

    /**
     * Each crop writes to a new file in the app storage directory, named userHead followed by the
     * current millisecond time and ".png", and headUri is reset to match before startCrop reads
     * it.
     */
    private void cropHeadPic(String fileName) {
        Uri uri = Uri.fromFile(new File(fileName));

        File path = ClickUtils.getStorageDir(activity, "TelroDex");
        LogUtils.debug(TAG, "path2= " + path.getPath());
        headFile = new File(path.getPath() + "/userHead" + System.currentTimeMillis() + ".png");

        headUri = Uri.fromFile(headFile);

        LogUtils.debug(TAG, " location path = " + headFile.getPath());
        startCrop(uri, 101);
    }

    /**
     * Asks an app that handles the crop action for a 1:1 crop scaled to 200 by 200, written to
     * headUri. The chooser lets the user pick that app, and the second argument becomes the
     * startActivityForResult request code, which is 101 when called from cropHeadPic.
     */
    private void startCrop(Uri uri, int resultCode) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // aspectX , aspectY 是宽高的比例 ，这里是 1：1
        // outputX , outputY 是裁剪后的图片 的宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);// 去黑边
        intent.putExtra("output", headUri);// 指定输出路径
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // 无人脸识别

        Intent wrapperIntent = Intent.createChooser(intent, "裁剪图片");

        activity.startActivityForResult(wrapperIntent, resultCode);
    }

    /**
     * Shows the phone number according to the login outcome. onLogout hides the bind arrow and
     * shows the login service's number. onCancel shows the arrow and then shows the stored bound
     * number for a phone login; otherwise it shows the login service's number only when the
     * THIRD_RIGESTER_PHONENUMBER preference is non-empty.
     */
    @Override
    public void changeHead() {
        ServiceLocator.getLoginService().loginWithListener(activity, new LoginListener() {
            @Override
            public void onLogin() {

            }

            @Override
            public void onLogout() {
                view.setBindArrowVisibility(View.INVISIBLE);
                view.showPhoneNumber(ServiceLocator.getLoginService().getPhoneNo(activity));
            }

            @Override
            public void onRegister() {

            }

            @Override
            public void onCancel() {
                view.setBindArrowVisibility(View.VISIBLE);
                if(ServiceLocator.getLoginService().isPhoneLogin(activity)) {
                    view.showPhoneNumber(PreferenceUtil.getBoundPhoneNumber(activity));
                } else {
                    if(!TextUtils.isEmpty(PreferenceUtil.getString(activity, "THIRD_RIGESTER_PHONENUMBER"))) {
                        view.showPhoneNumber(ServiceLocator.getLoginService().getPhoneNo(activity));
                    }
                }
            }

            @Override
            public void onExit() {

            }
        });
    }


    /**
     *修改头像
     */
    @Override
    public void refreshProfile() {
        // Starts the head-picture change. onLogin shows loading, and every other outcome hides it
        // again. onLogout (after a share event) and onCancel continue to the permission check and
        // photo selection, while onRegister hands control to view.onRealMapClicked.
        ServiceLocator.getLoginService().loginWithListener(activity, new LoginListener() {
            @Override
            public void onLogin() {
                showLoading();
            }

            @Override
            public void onLogout() {
                ShareManager.sharePcEvent(activity, "99_14", "33");
                hideLoading();
                checkStoragePermission();
            }

            @Override
            public void onRegister() {
                hideLoading();
                view.onRealMapClicked();
            }

            @Override
            public void onCancel() {
                hideLoading();
                checkStoragePermission();
            }

            @Override
            public void onExit() {
                hideLoading();
            }
        });
    }

    /**
     * Sends flag "Y" with the user id and token for a third-party user, or "N" with only the token
     * and an empty user id. It then compresses headFile and uploads the compressed copy as picture
     * type 1.
     */
    private void uploadUserHeadPic() {
        showLoadingMessage("");
        try {

            String flag = "";
            if (ServiceLocator.getLoginService().isThirdPartyUser(activity)) {
                flag = "Y";
            } else {
                flag = "N";
            }

            String userId = "";
            String userToken = "";

            if (flag.equalsIgnoreCase("y")) {
                userId = ServiceLocator.getLoginService().getUserId(activity);
                userToken = ServiceLocator.getLoginService().getToken(activity);
            } else {
                userToken = ServiceLocator.getLoginService().getToken(activity);
            }

            // Any exception from compressing or starting the upload is caught below, which hides
            // loading and only logs.
            final File cacheFile = ImageCompressor.with(activity).load(headFile).compress();

            LogUtils.debug(TAG, "org size = " + headFile.length() / 1024 + " new file =  size = " + cacheFile.length()/1024 + "k   "
                    + ImageCompressor.with(activity).getImageSize(cacheFile.getPath())[0] + " * " + ImageCompressor.with(activity).getImageSize(cacheFile.getPath())[1]);

            uploadGateway.uploadPicture(1, flag, userId, userToken, cacheFile.getPath(), new HttpCallback() {
                @Override
                public void onSuccess(Object o) {
                    handleUploadSuccess((UpLoadPictureRs) o);
                }

                public void handleUploadSuccess(UpLoadPictureRs upLoadPictureRs) {
                    if(isViewAttached()) {
                        hideLoading();
                        // Shows the local compressed file as the new head and tells other screens
                        // to refresh their head picture.
                        showHeadPic(cacheFile.getPath());
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.telrodex.shankephone.ACTION_UPDATE_USER_HEAD"));
                    }
                }

                @Override
                public void onFailed(HttpResult result) {
                    handleHttpError(activity, view, result);
                }
            });
        } catch (Exception e) {
            LogUtils.debugWithThrowable(TAG, "uploadUserHeadPic occurError1 ", e);
            hideLoading();
        }
    }

    //更改昵称
    @Override
    public void saveNickname(String nickname) {
        // An empty nickname shows the hint instead of a request; otherwise the bytes are Base64
        // encoded without line breaks, so "Tom" is sent as "VG9t".
        if(TextUtils.isEmpty(nickname)) {
            showErrorMessage(activity.getString(R.string.user_info_nickname_hint));
        } else {
            String editName = Base64.encodeToString(nickname.getBytes(), Base64.NO_WRAP);
            updateUserInfo(TYPE_NICKNAME, editName, null);
        }
    }

    @Override
    public void saveBirthday(String birthday) {
        // The birthday string is sent as given, with no format check here.
        updateUserInfo(TYPE_BIRTHDAY, birthday, null);
    }

    //更改性别
    @Override
    public void saveGender(String gender) {
        // Only an exact match with the female label sends "F"; any other text, including null,
        // sends "M".
        updateUserInfo(TYPE_GENDER, activity.getString(R.string.user_female).equals(gender) ? "F" : "M", null);
    }

    //更改签名
    @Override
    public void saveSign(String sign) {
        // Same Base64 handling as saveNickname, with the sign hint shown when the text is empty.
        if(TextUtils.isEmpty(sign)) {
            showErrorMessage(activity.getString(R.string.user_info_sign_hint));
        } else {
            String editSign = Base64.encodeToString(sign.getBytes(), Base64.NO_WRAP);
            updateUserInfo(TYPE_SIGN, editSign, null);
        }

    }

    /**
     * 更改兴趣
     */
    @Override
    public void saveInterests() {
        // Refuses to send an empty selection; for interests the content is "" and the codes travel
        // in the list argument.
        if(selectedInterestCodes.size() == 0) {
            showErrorMessage(activity.getString(R.string.user_info_select_interest));
        } else {
            updateUserInfo(TYPE_INTEREST, "", selectedInterestCodes);
        }
    }

    @Override
    public String getNickname() {
        // These three getters read the cached profile, so after a successful edit they return
        // whatever updateReceiver wrote back into it.
        return userInfo != null ? userInfo.nickName : "";
    }

    @Override
    public String getSign() {
        return userInfo != null ? userInfo.personalMotto : "";
    }

    @Override
    public List<String> getInterests() {
        return userInfo != null ? userInfo.interestCodeList : null;
    }

    /**
     * Expects the extra in Base64 form, as broadcast by updateUserInfo.
     */
    @Override
    public void initNickname(Intent intent) {
        String nickname = intent.getStringExtra(EXTRA_NICKNAME);

        if(!TextUtils.isEmpty(nickname)) {
            showDecodedNickname(nickname);
        }
    }

    @Override
    public void initSign(Intent intent) {
        String sign = intent.getStringExtra(EXTRA_SIGN);

        if(!TextUtils.isEmpty(sign)) {
            showDecodedSign(sign);
        }
    }

    @Override
    public void initInterest(Intent intent) {
        // Appends to any codes already selected instead of replacing them.
        List<String> interests = (List<String>)intent.getSerializableExtra(EXTRA_INTEREST);

        if(interests != null) {
            selectedInterestCodes.addAll(interests);
        }
    }

    /**
     * 初始化兴趣
     * 兴趣列表不需要登录
     */

    @Override
    public void loadInterests() {
        // Needs no login. Each response is appended to interestList and then re-marked against the
        // current selection.
        userGateway.getInterestList(new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleInterestList((GetInterestListRs) o);
            }

            public void handleInterestList(GetInterestListRs rs) {
                if(isViewAttached()) {
                    List<Interest> tempList = rs.interestList;
                    interestList.addAll(tempList);

                    refreshInterests();
                }
            }

            @Override
            public void onFailed(HttpResult result) {
                handleHttpError(activity, view, result);
            }
        });
    }

    @Override
    public void selectInterest(Interest interest) {
        // Toggles by code: with B already selected, choosing B removes it and choosing C adds it,
        // and the list is then redrawn.
        if(selectedInterestCodes.contains(interest.interestCode)) {
            selectedInterestCodes.remove(interest.interestCode);
        } else {
            selectedInterestCodes.add(interest.interestCode);
        }

        refreshInterests();
    }

    /**
     * Sends an SMS verification code. After the length check, view.onVerifyCodeSent runs before
     * the request is made, and the request carries a signature built by ClickUtils from a query
     * string holding the phone number, together with the device id.
     */
    @Override
    public void saveAvatar(String phoneNo) {
        if(!isValidPhoneNumber(phoneNo)) {
            showErrorMessage(activity.getString(R.string.input_valid_phone_number));
        } else {
            showLoadingMessage("");
            view.onVerifyCodeSent();

            String sign = ClickUtils.createSignature("msisdn=" + phoneNo + "&walletId=000001&key=YOUR_SIGN_KEY");

            loginGateway.sendAuthCodeBySms(phoneNo, sign, AppUtils2.getDeviceId(activity), new ErrorCallback<SendAuthCodeBySmsRs>() {
                @Override
                public void onSuccess(SendAuthCodeBySmsRs res) {
                    if(isViewAttached()) {
                        hideLoading();
                        // The success text goes through onErrorMessage, the view's general message
                        // method.
                        view.onErrorMessage(activity.getString(R.string.send_success));
                    }

                }

                @Override
                public void onError(String errorCode, String errorMsg) {
                    handleErrorMessage(activity, view, errorCode, errorMsg);
                }
            });
        }


    }

    /**
     * 绑定手机号
     */
    @Override
    public void showPicker(String phoneNo, String authCode, final UserInfoContract.ConfirmCallback callback) {
        // Binds a phone number with its SMS code, and only when the pay service is present. A
        // retCode of "0" stores the bound number and MNO, notifies the callback, broadcasts login
        // success and closes the activity; any other code only hides loading.
        if(!isValidPhoneNumber(phoneNo)) {
            showErrorMessage(activity.getString(R.string.input_valid_phone_number));
        } else {
            showLoadingMessage("");

            if(ServiceLocator.getPayService(null) != null) {
                loginGateway.bindPhoneNo(phoneNo, authCode, new ErrorCallback<BindingPhoneNoRs>() {
                    @Override
                    public void onSuccess(BindingPhoneNoRs res) {
                        if(isViewAttached()) {
                            hideLoading();
                            if(res != null && res.getRetCode().equals("0")) {
                                BizApplication.getInstance().setCurrentMno(res.mno);
                                // Stores a fixed status value under THIRD_LOGIN_STATUE, and the
                                // number under THIRD_RIGESTER_PHONENUMBER, which changeHead reads
                                // later.
                                PreferenceUtil.putString(activity, "THIRD_LOGIN_STATUE", "10004");
                                PreferenceUtil.saveBoundPhoneNumber(activity, phoneNo);
                                showErrorMessage(activity.getString(R.string.third_active_success));
                                PreferenceUtil.putString(activity, "THIRD_RIGESTER_PHONENUMBER", phoneNo);
                                callback.onMetroMapClicked();
                                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.telrodex.shankephone.ACTION_LOGIN_SUCCESS"));
                                activity.finish();
                            }
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        handleErrorMessage(activity, view, errorCode, errorMsg);
                    }
                });
            }
        }
    }

    /**
     * 更新用户信息
     */
    private void updateUserInfo(final int contentType, final String content, final List<String> interests) {
        // Sends a single edit. On success it hides loading, calls view.onCityClicked, shows the
        // success text, then broadcasts the edited value under the action and extra that match
        // contentType.
        view.onLoadingStart("");
        userGateway.editUserInfo(contentType, content, interests, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleUpdateSuccess((EditUserInfoRs) o);
            }

            public void handleUpdateSuccess(EditUserInfoRs rs) {
                if(isViewAttached()) {
                    hideLoading();
                    view.onCityClicked();

                    view.onErrorMessage(activity.getString(R.string.user_info_update_success));

                    switch (contentType) {
                        case TYPE_NICKNAME:
                            Intent nicknameIntent = new Intent(ACTION_UPDATE_NICKNAME_SUCCESS);
                            nicknameIntent.putExtra(EXTRA_NICKNAME, content);
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(nicknameIntent);
                            break;
                        case TYPE_BIRTHDAY:
                            Intent birthdayIntent = new Intent(ACTION_UPDATE_BIRTHDAY_SUCCESS);
                            birthdayIntent.putExtra(EXTRA_BIRTHDAY, content);
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(birthdayIntent);
                            break;
                        case TYPE_GENDER:
                            Intent genderIntent = new Intent(ACTION_UPDATE_GENDER_SUCCESS);
                            genderIntent.putExtra(EXTRA_GENDER, content);
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(genderIntent);
                            break;
                        case TYPE_INTEREST:
                            Intent interestIntent = new Intent(ACTION_UPDATE_INTEREST_SUCCESS);
                            // The cast holds for the list saveInterests passes, which is an
                            // ArrayList.
                            interestIntent.putExtra(EXTRA_INTEREST, (Serializable) interests);
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(interestIntent);
                            break;
                        case TYPE_SIGN:
                            Intent signIntent = new Intent(ACTION_UPDATE_SIGN_SUCCESS);
                            signIntent.putExtra(EXTRA_SIGN, content);
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(signIntent);
                            break;
                    }
                }
            }

            @Override
            public void onFailed(HttpResult result) {
                handleHttpError(activity, view, result);
            }
        });
    }

    /**
     * 刷新兴趣
     */
    private void refreshInterests() {
        // Clears and recomputes every entry's isSeleced flag: with entries A, B and C and
        // selection [B], only B ends up true.
        if(selectedInterestCodes != null) {
            for(Interest pickerInfo : interestList) {
                pickerInfo.isSeleced = false;

                for(String code : selectedInterestCodes) {
                    if(pickerInfo.interestCode.equals(code)) {
                        pickerInfo.isSeleced = true;
                    }
                }
            }
        }

        view.showInterests(interestList);
    }

    /**
     * Only checks for exactly 11 characters, so "13800138000" passes, a 10-character number fails,
     * and the content is not checked for digits.
     */
    private boolean isValidPhoneNumber(String phoneNo) {
        if(TextUtils.isEmpty(phoneNo) || phoneNo.length() != 11) {
            return false;
        }

        return true;
    }

    /**
     * 显示用户昵称
     */
    private void showDecodedNickname(String nickname) {
        // Decodes the Base64 text back to bytes and builds the display string with the platform
        // default charset.
        if (!TextUtils.isEmpty(nickname)) {
            byte[] bytes = Base64.decode(nickname, Base64.NO_WRAP);
            view.showNickname(new String(bytes));
        } else {
            view.showNickname("");
        }
    }

    /**
     * 显示个人签名
     */
    private void showDecodedSign(String sign) {

        // Malformed Base64 makes Base64.decode throw IllegalArgumentException; it is caught here
        // and logged, leaving the sign text as it was.
        if (!TextUtils.isEmpty(sign)) {
            try {
                byte[] bytes = Base64.decode(sign, Base64.NO_WRAP);
                view.showSign(new String(bytes));
            } catch (Exception e) {
                LogUtils.debugWithThrowable(TAG, "showUsersign occur error : sign = " + sign, e);
            }
        } else {
            view.showSign("");
        }
    }

    /**
     * Applies the success broadcasts that this presenter sends itself. Nickname, birthday, sign
     * and interests are also written back into userInfo, so the getters return the new values; a
     * gender change updates only the view.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            LogUtils.debug(TAG, "action = " + action);
            if(!TextUtils.isEmpty(action)) {

                switch (action) {
                    case ACTION_UPDATE_NICKNAME_SUCCESS:
                        // 昵称更新成功后，刷新界面
                        String editName = intent.getStringExtra(EXTRA_NICKNAME);
                        showDecodedNickname(editName);
                        // 更新内存中 的用户数据
                        userInfo.nickName = editName;
                        break;
                    case ACTION_UPDATE_GENDER_SUCCESS:
                        String gender = intent.getStringExtra(EXTRA_GENDER);
                        // Mirrors saveGender: "F" shows the female label and anything else the
                        // male label.
                        if("F".equals(gender)) {
                            view.showGender(activity.getString(R.string.user_female));
                        } else {
                            view.showGender(activity.getString(R.string.user_male));
                        }
                        break;
                    case ACTION_UPDATE_BIRTHDAY_SUCCESS:
                        view.showBirthday(intent.getStringExtra(EXTRA_BIRTHDAY));
                        // 更新内存中 的用户数据
                        userInfo.bornDate = intent.getStringExtra(EXTRA_BIRTHDAY);
                        break;
                    case ACTION_UPDATE_SIGN_SUCCESS:
                        showDecodedSign(intent.getStringExtra(EXTRA_SIGN));

                        // 更新内存中 的用户数据
                        userInfo.personalMotto = intent.getStringExtra(EXTRA_SIGN);
                        break;
                    case ACTION_UPDATE_INTEREST_SUCCESS:
                        view.onRightClicked();
                        // 更新内存中 的用户数据
                        userInfo.interestCodeList = (List<String>)intent.getSerializableExtra(EXTRA_INTEREST);
                        break;
                    // After a login or phone binding, reloads the profile and then runs the
                    // login-gated head picture load.
                    case "com.telrodex.shankephone.ACTION_LOGIN_SUCCESS":
                        // 获取个人信息
                        loadProfile();
                        // 获取用户头像
                        loadUserInfo();
                        break;
                }

            }
        }
    };

    /**
     * Opens the photo source dialog only when every camera and storage permission is granted;
     * otherwise it asks for the whole group.
     */
    private void checkStoragePermission() {
        if(PermissionUtils.allGranted(activity, PermissionUtils.PermissionGroups.CAMERA_STORAGE_PERMISSIONS)) {
            homeGateway.showDefaultSelectDialog(activity);
        } else {
            requestPermissions(PermissionUtils.PermissionGroups.CAMERA_STORAGE_PERMISSIONS);
        }
    }
}
