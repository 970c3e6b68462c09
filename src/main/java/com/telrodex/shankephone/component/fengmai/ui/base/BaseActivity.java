/*
 * Base for the app's screens: it fixes the creation order, registers each instance with
 * ActivityStack and reports its pause and resume there. It also offers shared helpers for a
 * loading dialog, error toasts, fragment insertion and the dependency component. Subclasses supply
 * the layout id and initViews, and they may override initBeforeContentView and getExitAnimation.
 * Saved instance state is neither written nor restored, and finish replaces the exit transition
 * with the subclass's animation.
 */
package com.telrodex.shankephone.component.fengmai.ui.base;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.telrodex.framework.app.ToastUtils;
import com.telrodex.framework.view.dialog.LoadingDialog;
import com.telrodex.shankephone.component.fengmai.R;
import com.telrodex.shankephone.component.fengmai.di.AppComponent;
import com.telrodex.shankephone.component.fengmai.di.AppComponentHolder;
import com.telrodex.shankephone.component.fengmai.io.http.exception.ErrorMessages;
import com.telrodex.shankephone.component.fengmai.log.LogFacade;

public abstract class BaseActivity extends FragmentActivity {

    public final String tag = getClass().getSimpleName();

    protected Context context = this;

    // 布局的控件是否可用
    protected boolean resumed;
    /**
     * Created on first use by showDialog and reused for every later loading call; it stays null
     * until then.
     */
    public LoadingDialog progressDialog;

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogFacade.debug(tag, "onCreate");
        super.onCreate(savedInstanceState);
        // The hook runs before setContentView, and ButterKnife binds only after the layout exists,
        // so bound views are ready when initViews runs. The activity joins ActivityStack last,
        // after its views are set up.
        initBeforeContentView(savedInstanceState);
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        initViews(savedInstanceState);

        // 将当前activity加入activity栈
        ActivityStack.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        LogFacade.debug(tag, "onDestroy");
        // Unbinding clears the ButterKnife view references before the activity leaves the stack.
        unbinder.unbind();
        // 将当前activity移除activity栈
        ActivityStack.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogFacade.debug(tag, "onNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    protected void onStop() {
        LogFacade.debug(tag, "onStop");
        super.onStop();
    }

    /**
     * * 1) onPause()执行完了后再执行下一个activity的onResume()。
     2) 在前一个activity进入onPause()时，不能够做耗时操作Thread.sleep()，否则会影响下一个activity出来。
     */
    @Override
    protected void onPause() {
        LogFacade.debug(tag, "onPause");
        super.onPause();
        resumed = false;
        // 监听当前resume到暂停的activity
        ActivityStack.getInstance().onActivityPaused(this);
    }


    @Override
    protected void onResume() {
        LogFacade.debug(tag, "onResume");
        super.onResume();
        resumed = true;
        // 监听当前resume的activity
        ActivityStack.getInstance().onActivityResumed(this);
    }

    @Override
    public void onBackPressed() {
        LogFacade.debug(tag, "onBackPressed");
        super.onBackPressed();
    }

    // 不调用父类实现，禁用状态恢复
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        LogFacade.debug(tag, "onRestoreInstanceState");
    }

    // 不调用父类实现，禁用状态保存
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogFacade.debug(tag, "onSaveInstanceState");
    }

    /**
     * 子类可定制退出动画，通过重写getExitAnimation()方法<br>
     * 即外层方法调用本类本方法，本方法调用子类重写的获取退出动画的方法getExitAnimation()<br>
     */
    @Override
    public void finish() {
        LogFacade.debug(tag, "finish");
        // The override below applies to the transition started by super.finish(). Passing 0 as the
        // enter animation leaves the screen underneath without one.
        super.finish();
        // 禁用了系统默认的退出返回动画，采用指定的退出动画
        overridePendingTransition(0, getExitAnimation());
    }

    /**
     * Shows a loading dialog that the user cannot dismiss; showDefaultLoading does the same with
     * an empty message.
     */
    public void showLoading(String msg) {
        showDialog(msg,false);
    }

    public void showDefaultLoading(){
        showDialog("",false);
    }

    public void showLoadingDialog(String msg,boolean isCancel){
        showDialog(msg,isCancel);
    }

    /**
     * Sets the message and cancelability on every call. A dialog reused after a cancellable call
     * becomes non-cancellable again when it is shown with false.
     */
    private void showDialog(String msg,boolean isCancel){
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
        }
        progressDialog.setMessage(msg);
        if(isCancel){
            progressDialog.setCancelable(true);
        }else{
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    /**
     * Does nothing if no dialog was ever created, and the dialog object is kept for reuse.
     */
    public void hideLoading(){
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Slides out to the right by default; finish uses it as the exit animation.
     */
    protected int getExitAnimation() {
        return R.anim.fm_page_slide_out_right;
    }

    public void onRefresh(){}

    public void onPreload(){}

    public void onDataLoaded(){}

    /**
     * Runs in onCreate before the layout is set.
     */
    protected void initBeforeContentView(Bundle savedInstanceState) {}

    protected abstract int getLayoutId();

    protected abstract void initViews(Bundle savedInstanceState);

    /**
     * Uses the platform FragmentManager, not the support one, so it takes android.app fragments.
     * commit is asynchronous, so the fragment is not attached yet when this returns.
     */
    protected void addFragment(int containerViewId, Fragment fragment){
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(containerViewId, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Looks the component up through AppComponentHolder, using the Application object;
     * BaseFragment.getComponent delegates here.
     */
    protected AppComponent getComponent(){
        return AppComponentHolder.getInstance(getApplication());
    }

    /**
     * Maps the throwable to text with ErrorMessages and shows that text as a toast. A null or
     * empty text shows nothing.
     */
    public void handleError(Throwable error) {
        showExceptionToast(error);
    }

    public void showExceptionToast(Throwable e){
        String message = ErrorMessages.getMessageText(this, e);
        showToast(message);
    }

    public void showToast(String message){
        if (!TextUtils.isEmpty(message)){
            ToastUtils.showMessage(this,message);
        }
    }
}
