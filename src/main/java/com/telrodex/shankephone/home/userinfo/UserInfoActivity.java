/*
 * Shows the user's profile screen and routes its edits. onCreate binds the views, creates a
 * UserInfoPresenter on this view, starts it and asks it to load the user info and the profile. The
 * presenter answers through the show callbacks, which fill the rows. A row tap does one of three
 * things: it opens a sub-screen (nickname, interest or sign) with the current value as an Intent
 * extra, opens a birthday or gender picker whose choice goes to a presenter save method, or starts
 * the login and phone-binding flow. Activity results and permission results are handed on to the
 * presenter.
 */
package com.telrodex.shankephone.home.userinfo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.componentservice.ActivityNavigator;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.login.callback.LoginListener;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.home.userinfo.UserInfoContract.UserInfoView;
import com.telrodex.shankephone.login.register.BindPhoneNumberActivity;
import com.telrodex.shankephone.utils.DateUtil;
import com.telrodex.shankephone.component.xmly.ui.customview.CircleCropTransformation;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UserInfoActivity extends BaseUserInfoActivity implements View.OnClickListener,
        TitleBarView.TitleBarClickListener, UserInfoView {

    /**
     * Log tag for this screen's debug messages. It is the string given, not the class name.
     */
    private static final String TAG = "PersonalInfoActivity";

    private ImageView avatar;
    private TextView nicknameView;
    private TextView signView;
    private TextView birthdayView;
    private TextView genderView;
    private TextView interestView;
    private TextView phoneNumberView;
    private ImageView bindArrow;

    /**
     * Created in onCreate. onResume, the click handlers and the result callbacks all call it, so
     * they depend on onCreate having run first.
     */
    private UserInfoPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BizApplication.getInstance().addActivity(this);

        setContentView(R.layout.activity_personna_info);

        LogUtils.debug(TAG, "onCreate");
        // initViews runs before the presenter exists. Any show callback the presenter fires, even
        // straight away, then finds the view fields already set.
        initViews();

        presenter = new UserInfoPresenter(this, this);
        presenter.onStart();

        presenter.loadUserInfo();
        presenter.loadProfile();
    }

    private void initViews() {
        TitleBarView titleBarView = findViewById(R.id.title_bar);
        titleBarView.setTitle(getString(R.string.title_activity_personal_info));
        titleBarView.setOnTitleBarClickListener(this);

        phoneNumberView = findViewById(R.id.tv_phone_number);
        bindArrow = findViewById(R.id.ic_bind_arrow);
        findViewById(R.id.ll_register_number).setOnClickListener(this);

        findViewById(R.id.lly_user_head).setOnClickListener(this);
        avatar = findViewById(R.id.img_user_head);
        findViewById(R.id.ll_nick_name).setOnClickListener(this);
        findViewById(R.id.ll_birthday).setOnClickListener(this);
        findViewById(R.id.ll_gender).setOnClickListener(this);
        findViewById(R.id.ll_interest).setOnClickListener(this);
        findViewById(R.id.ll_sign).setOnClickListener(this);
        nicknameView = findViewById(R.id.tv_nickname);
        birthdayView = findViewById(R.id.tv_birthday);
        genderView = findViewById(R.id.tv_gender);
        interestView = findViewById(R.id.tv_interest);
        signView = findViewById(R.id.tv_sign);
    }

    /**
     * Opens a date wheel limited to 1 January 1850 through today, starting on today. On confirm,
     * the chosen date is formatted as yyyy-MM-dd by DateUtil.formatTimeInChina and passed to
     * presenter.saveBirthday. For example, 3 March 1990 becomes 1990-03-03.
     */
    private void showBirthdayPicker() {
        ShareManager.countPcEvent(this,
                "event_04_01_04");
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();

        // Calendar months are zero-based, so 0 here is January.
        startDate.set(1850, 0, 1);
        // endDate takes today's year, month and day. Its time of day is already the current
        // moment, since it came from getInstance.
        endDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));

        //时间选择器
        new com.bigkoo.pickerview.builder.TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                presenter.saveBirthday(DateUtil.formatTimeInChina(date.getTime(), "yyyy-MM-dd"));
            }
        })
                .setContentTextSize(20)
                .setOutSideColor(0x66000000)
                .isCyclic(false)
                .setBgColor(Color.WHITE)
                .setTitleBgColor(ClickUtils.parseColor("#f1f1f1"))
                .setTitleColor(0xFFCCCCCC)
                .setCancelColor(ClickUtils.parseColor("#157EFB"))
                .setSubmitColor(ClickUtils.parseColor("#157EFB"))
                .setTextColorCenter(Color.BLACK)
                .isCenterLabel(false)
                .setRangDate(startDate, endDate)
                .setDate(selectedDate)
                .setSubmitText(getString(R.string.app_make_sure))
                .build()
                .show();
    }

    /**
     * Fills a one-level option wheel from the genders string array and saves the picked string.
     * The tracking event sends 01 when the pick equals 男 and 02 for any other entry.
     */
    private void showGenderPicker() {
        ShareManager.countPcEvent(this,
                "event_04_01_05");
        //选项选择器
        final List<String> genders = Arrays.asList(getResources().getStringArray(R.array.genders));
        com.bigkoo.pickerview.view.OptionsPickerView pvOptions = new PickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                LogUtils.debug(TAG, "onOptionsSelect = " + options1);
                // Only an exact match with 男 takes this branch. Every other entry, including any
                // third one in the array, is tracked with 02.
                if (TextUtils.equals(genders.get(options1), "男")){
                    ShareManager.sharePcEventFull(UserInfoActivity.this,
                            "99_38",//性别---男
                            "33",
                            "01","","","","");
                }else {
                    ShareManager.sharePcEventFull(UserInfoActivity.this,
                            "99_38",//性别---女
                            "33",
                            "02","","","","");
                }
                // The saved value is the displayed array string itself, not its index.
                presenter.saveGender(genders.get(options1));

            }
        })

                .setContentTextSize(20)
                .setBgColor(Color.WHITE)
                .setTitleBgColor(ClickUtils.parseColor("#f1f1f1"))
                .setTitleColor(0xFFCCCCCC)
                .setCancelColor(ClickUtils.parseColor("#157EFB"))
                .setSubmitColor(ClickUtils.parseColor("#157EFB"))
                .setRotateEnabled(false)
                .setSubmitText(getString(R.string.app_make_sure))
                .setCancelText(getString(R.string.btn_name_cancel))
                .build();

        // setPicker must come after build and before show. It supplies the list whose positions
        // options1 indexes.
        pvOptions.setPicker(genders);//设置选项

        pvOptions.show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        LogUtils.debug(TAG, "onResume");

        ShareManager.sharePcEvent(this,
                "05_01",
                "33");
        // Called on every resume, including when the user returns from a sub-screen opened here.
        // What it does is up to the presenter.
        presenter.changeHead();
        ShareManager.sharePlatform(this, getString(R.string.statistic_Personal_info));
    }

    @Override
    protected void onPause() {
        super.onPause();

        LogUtils.debug(TAG, "onPause");

        ShareManager.shareFriends(this, getString(R.string.statistic_Personal_info));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LogUtils.debug(TAG, "onDestroy");

        // Releases the presenter and then unregisters the activity, the reverse of the order in
        // onCreate.
        presenter.onDestroy();
        BizApplication.getInstance().removeActivity(this);
    }

    @Override
    public void onBackClicked(View v) {
        ShareManager.sharePcEvent(this,
                "01_43",
                "33");
        finish();
    }

    /**
     * The title bar's menu button does nothing on this screen.
     */
    @Override
    public void onMenuClicked(View v) {

    }

    @Override
    public void onClick(View view) {
        // When ClickUtils.isFastClick returns true, the whole tap is ignored. This covers every
        // row at once.
        if (!ClickUtils.isFastClick()) {
            switch (view.getId()) {
                case R.id.ll_register_number:
                    checkLoginAndBindPhone();
                    break;
                case R.id.lly_user_head:
                    presenter.refreshProfile();
                    break;
                case R.id.ll_nick_name:
                    ShareManager.sharePcEvent(this,
                            "99_15",//昵称
                            "33");
                    Intent nickname = new Intent(this, NicknameEditActivity.class);
                    // NicknameEditActivity passes its own Intent, which carries this "nickname"
                    // extra, to presenter.initNickname.
                    nickname.putExtra("nickname", presenter.getNickname());
                    startActivity(nickname);
                    break;
                case R.id.ll_birthday:
                    ShareManager.sharePcEvent(this,
                            "99_16",//生日
                            "33");
                    showBirthdayPicker();
                    break;
                case R.id.ll_gender:
                    ShareManager.sharePcEvent(this,
                            "99_17",//性别
                            "33");
                    showGenderPicker();
                    break;
                case R.id.ll_interest:
                    ShareManager.sharePcEvent(this,
                            "99_18",//兴趣
                            "33");
                    Intent interest = new Intent(this, UserInterestActivity.class);
                    // The cast to Serializable succeeds only if the list getInterests returns is a
                    // serializable implementation. UserInterestActivity passes this Intent to
                    // initInterest.
                    interest.putExtra("interest", (Serializable) presenter.getInterests());
                    startActivity(interest);
                    break;
                case R.id.ll_sign:
                    ShareManager.sharePcEvent(this,
                            "99_19",//个性签名
                            "33");
                    Intent sign = new Intent(this, UserSignEditActivity.class);
                    // UserSignEditActivity passes this Intent, with its "sign" extra, to
                    // presenter.initSign.
                    sign.putExtra("sign", presenter.getSign());
                    startActivity(sign);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs the login service with a listener. A cancel opens BindPhoneNumberActivity, and a
     * register callback goes to onRealMapClicked, which navigates to login. onLogin, onLogout and
     * onExit do nothing here.
     */
    private void checkLoginAndBindPhone() {
        ServiceLocator.getLoginService().loginWithListener(this, new LoginListener() {
            @Override
            public void onLogin() {

            }

            @Override
            public void onLogout() {

            }

            @Override
            public void onCancel() {
                Intent intent = new Intent(UserInfoActivity.this, BindPhoneNumberActivity.class);
                startActivity(intent);
            }

            @Override
            public void onRegister() {
                onRealMapClicked();
            }

            @Override
            public void onExit() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.debug(TAG, "onActivityResult requestCode = " + requestCode);
        // Results are not interpreted here. The presenter receives every requestCode as it is.
        presenter.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showUserHead(String url) {
        LogUtils.debug(TAG, "onShowUserHead = " + url);

        // Loads the avatar from the URL through CircleCropTransformation. my_logo, the same drawable
        // showDefaultHead uses, is also passed to the request.
        Glide.with(this)
                .load(url)
                .placeholder(R.drawable.my_logo)
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransformation(this)})
                .into(avatar);
    }

    @Override
    public void showDefaultHead() {
        // Loads the bundled my_logo drawable by resource id with the same circle crop as
        // showUserHead, so the default avatar and a real avatar have the same shape.
        Glide.with(this)
                .load(Integer.valueOf(R.drawable.my_logo))
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransformation(this)})
                .into(avatar);
    }

    @Override
    public void setBindArrowVisibility(int visibility) {
        bindArrow.setVisibility(visibility);
    }

    @Override
    public void showPhoneNumber(String phoneNumber) {
        phoneNumberView.setText(phoneNumber);
    }

    @Override
    public void onRealMapClicked() {
        ActivityNavigator.navigateToLogin();
    }

    @Override
    public void showNickname(String nickname) {
        nicknameView.setText(nickname);
    }

    @Override
    public void showSign(String sign) {
        // The sign text itself is not displayed. Whatever sign holds, the row shows the "already
        // set" string.
        signView.setText(getString(R.string.user_info_already_set));
    }

    @Override
    public void showBirthday(String birthday) {
        LogUtils.debug(TAG, "showBirthday");
        birthdayView.setText(birthday);
    }

    @Override
    public void showGender(String gender) {
        LogUtils.debug(TAG, "showGender");
        genderView.setText(gender);
    }

    /**
     * Fills the interest row with the "already set" string. showInterests is not overridden here,
     * so it stays the base class's empty method.
     */
    @Override
    public void onRightClicked() {
        interestView.setText(getString(R.string.user_info_already_set));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // Permission results go straight to the presenter, without a call to super.
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
