/*
 * Shows wallet promotion content on a payment screen and provides two navigation helpers.
 * bindWalletInfo makes the short-description view open the about page in a web view. It then sends
 * the screen size with an activity-info request. The response callback stores the returned page
 * and image URLs and the description in fields, then shows or hides the description view and two
 * image views depending on whether each value is present. The static methods open the pay
 * confirmation screen or finish the given activity.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.recharge.payconfirm;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.CommonService;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.BaseJsonResponseHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.EmptyResponseCallback;
import com.telrodex.shankephone.component.pay.garnonix.wallet.http.HttpConstants;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.WebviewActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.recharge.PayConfirmActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.LoadingWidget;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.CommonUtils;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.ImageLoader2;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.LogUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class PayConfirmHelper {
	private Activity activity ;
	/**
	 * Values from the latest activity-info response: the cz and kt groups each pair a page URL
	 * with an image URL. Only the image URLs and the short description are displayed here.
	 */
	private String htmlUrlCz ;
	private String imageUrlCz ;
	private String htmlUrlKt ;
	private String imageUrlKt ;
	private String shortDesc ;
	private ImageLoader2 imageLoader ;
	private LoadingWidget loadingDialog ;
	private int screenWidth,screenHeight ;

	public PayConfirmHelper(Activity activity){
		this.loadingDialog = new LoadingWidget(activity);
		this.imageLoader = new ImageLoader2();
		this.activity = activity ;
	}

	/**
	 * Each call re-registers the click handler, re-reads the display size and sends a new request.
	 * The callback overwrites the fields and updates the three views passed in.
	 */
	public void bindWalletInfo(final TextView shortDescView,final ImageView ktImageView,final ImageView czImageView, final boolean showShortDesc){
		shortDescView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				String titleName = activity.getString(R.string.about_garnonix) ;
				Intent detailIntent = new Intent(activity,WebviewActivity.class);
				detailIntent.putExtra("url", HttpConstants.BASE_URL + "about.html");
				detailIntent.putExtra("title", titleName);
				activity.startActivity(detailIntent);
			}
		});
		// The pixel size goes into the request as decimal strings, for example a 1080 by 1920
		// display sends "1080" and "1920".
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels ;
		screenHeight = displayMetrics.heightPixels ;
		BaseJsonResponseHandler handler = new BaseJsonResponseHandler(new EmptyResponseCallback(){
			@Override
			public void onSuccess(JSONObject json) {
				loadingDialog.dismiss();
				// getString throws JSONException when any of the five keys is missing. That skips
				// every view update below, so the views keep their previous visibility.
				try {
					htmlUrlCz = json.getString("htmlUrl_cz");
					imageUrlCz = json.getString("image_cz");
					htmlUrlKt = json.getString("htmlUrl_kt");
					imageUrlKt = json.getString("image_kt");
					shortDesc = json.getString("keyShortDesc");
					if(htmlUrlCz.contains("/")){htmlUrlCz.replaceAll("/", "").trim();}
					if(htmlUrlKt.contains("/")){htmlUrlKt.replaceAll("/", "").trim();}
					if(imageUrlKt.contains("/")){imageUrlKt.replaceAll("/", "").trim();}
					if(imageUrlCz.contains("/")){imageUrlCz.replaceAll("/", "").trim();}
					LogUtils.info("---->", imageUrlCz+"----"+imageUrlKt+"-----"+htmlUrlKt+"-----"+htmlUrlCz);
					// The description appears only when the server sent a valid value and the
					// caller asked for it; either condition failing hides the view entirely.
					if(CommonUtils.isValidString(shortDesc)&&showShortDesc){
						shortDescView.setVisibility(View.VISIBLE);
						shortDescView.setText(shortDesc);
					}else{
						shortDescView.setVisibility(View.GONE);
					}

					// Each image view is shown only when its URL passes isValidString.
					// no_image_icon is the placeholder, and an IOException is just printed,
					// leaving the view visible.
					if(CommonUtils.isValidString(imageUrlKt)){
						ktImageView.setVisibility(View.VISIBLE);
						try {
							imageLoader.loadImage(ktImageView,imageUrlKt,R.drawable.no_image_icon);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}else{
						ktImageView.setVisibility(View.GONE);
					}
					if(CommonUtils.isValidString(imageUrlCz)){
						czImageView.setVisibility(View.VISIBLE);
						try {
							imageLoader.loadImage(czImageView,imageUrlCz,R.drawable.no_image_icon);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}else{
						czImageView.setVisibility(View.GONE);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError(Throwable throwable) {
				// A failed request only closes the loading widget; no view visibility is changed.
				loadingDialog.dismiss();
			}
		});

		CommonService.getActivityInfo(activity, String.valueOf(screenWidth), String.valueOf(screenHeight), handler);
	}

	/*
	* 跳转支付确认页面
    * */
	public static void startPayConfirm(Activity activity){
		Intent intent = new Intent();
		intent.setClass(activity, PayConfirmActivity.class);
		// CLEAR_TOP removes any activities above an existing PayConfirmActivity in the task. The
		// caller is then finished so it does not stay on the back stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
	}

	/*
	* 关闭当前activity
    * */
	public static void closeActivity(Activity activity){
		activity.finish();
	}


}
