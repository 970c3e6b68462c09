/*
 * Shows the same share layout as a full-screen popup but offers only the wechat target: initViews
 * hides the wechat_circle, qq and sina buttons and registers click handling on the wechat button,
 * the cancel button and the ll_pop view. A tap on wechat checks with isAppInstalled that
 * WECHAT_PACKAGE is present, then either shows a toast or calls the listener with SHARE_WECHAT,
 * and the popup closes in both cases. Cancel and ll_pop only close it.
 */
package com.telrodex.basicview.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.telrodex.basicview.R;

/**
 * 微信分享弹窗
 */
public class WechatSharePopup extends PopupWindow implements View.OnClickListener {
	/**
	 * Type codes for OnShareListener.onShare; a tap on the visible wechat button sends
	 * SHARE_WECHAT.
	 */
	public static final int SHARE_WECHAT = 1;
	public static final int SHARE_QQ = 2;
	public static final int SHARE_WEIBO = 3;
	public static final int SHARE_WECHAT_CIRCLE = 4;
	public static final int SHARE_EXTRA = 5;
	private static final String WECHAT_PACKAGE = "com.tencent.mm";
	private static final String QQ_PACKAGE = "com.tencent.mobileqq";
	private static final String WEIBO_PACKAGE = "com.sina.weibo";
	// 分享回调监听
	private OnShareListener shareListener;
	private Activity activity;
	

	public WechatSharePopup(Activity activity) {
		super(activity);
		this.activity = activity;
		initViews(activity);
	}

	private void initViews(Context context){
		View view = LayoutInflater.from(context).inflate(R.layout.basicview_custom_board, null);
		View tvwechat = view.findViewById(R.id.wechat);
		View tvwechatcircle = view.findViewById(R.id.wechat_circle);
		View tvqq = view.findViewById(R.id.qq);
		View tvsina = view.findViewById(R.id.sina);
		View tv_cancle = view.findViewById(R.id.tv_cancle);
		View ll_pop = view.findViewById(R.id.ll_pop);
		tvwechat.setOnClickListener(this);
		// GONE takes these buttons out of the layout entirely, so they take no space, and no click
		// listener is set on them here.
		tvwechatcircle.setVisibility(View.GONE);
		tvqq.setVisibility(View.GONE);
		tvsina.setVisibility(View.GONE);
		tv_cancle.setOnClickListener(this);
		ll_pop.setOnClickListener(this);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// A focusable popup takes key input such as the back key while it is shown.
		setFocusable(true);
		setBackgroundDrawable(new BitmapDrawable());
		setTouchable(true);
	}


	@Override
	public void onClick(View v) {
			int viewId = v.getId();
			if (viewId == R.id.wechat) {
				// If the app is missing, the method returns after the toast and the dismissal, so
				// onShare is skipped.
				boolean isInstall = isAppInstalled(activity, WECHAT_PACKAGE);
				if (!isInstall){
					Toast.makeText(activity,R.string.basicview_invite_no_install_wechect,Toast.LENGTH_SHORT).show();
					dismiss();
					return;
				} else {
					// shareListener has no null check, so setOnShareListener must be called before
					// the wechat button can be tapped.
					shareListener.onShare(SHARE_WECHAT);
				}
			} else if (viewId == R.id.wechat_circle) {
				boolean isInstall = isAppInstalled(activity, WECHAT_PACKAGE);
				if (!isInstall){
					Toast.makeText(activity,R.string.basicview_invite_no_install_wechect,Toast.LENGTH_SHORT).show();
					dismiss();
					return;
				} else {
					shareListener.onShare(SHARE_WECHAT_CIRCLE);
				}
			} else if (viewId == R.id.qq) {
				// QQ未安装时提前返回并给出提示
				boolean isInstall = isAppInstalled(activity, QQ_PACKAGE);
				if (!isInstall){
					Toast.makeText(activity,R.string.basicview_invite_no_install_qq,Toast.LENGTH_SHORT).show();
					dismiss();
					return;
				} else {
					shareListener.onShare(SHARE_QQ);
				}
			} else if (viewId == R.id.sina) {
				// 微博未安装时提前返回并给出提示
				boolean isInstall = isAppInstalled(activity, WEIBO_PACKAGE);
				if (!isInstall){
					Toast.makeText(activity,R.string.basicview_invite_no_install_sina,Toast.LENGTH_SHORT).show();
					dismiss();
					return;
				} else {
					shareListener.onShare(SHARE_WEIBO);
				}
			} else if (viewId == R.id.tv_cancle) {
				// Cancel and the ll_pop view close the popup without calling onShare.
				dismiss();
			} else if (viewId == R.id.ll_pop) {
				dismiss();
			}
		// Reached by every branch that did not return, so the popup also closes after a successful
		// onShare.
		dismiss();
	}
	
	
	 /**
	  * uri is a package name. Packages that were uninstalled but kept their data are not found.
	  */
	 public static final boolean isAppInstalled(Context context, String uri) {  
	        PackageManager pm = context.getPackageManager();  
	        boolean installed = false;  
	        try {  
	            // With flags 0, getApplicationInfo throws NameNotFoundException for a package that
	            // is not found, which turns into false.
	            pm.getApplicationInfo(uri, 0);  
	            installed = true;  
	        } catch (PackageManager.NameNotFoundException e) {  
	            installed = false;  
	        }  
	        return installed;  
	    } 

	/**
	 * 分享回调接口
	 */
	public interface OnShareListener {
		void onShare(int type);
	}

	/**
	 * 设置分享回调
	 */
	public void setOnShareListener(OnShareListener listener) {
		// Replaces any earlier listener, since only one is held.
		this.shareListener = listener;
	}
	

}
