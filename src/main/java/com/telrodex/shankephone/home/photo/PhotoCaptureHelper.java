/*
 * Prepares a capture file path and opens the photo selection dialog with it, keeping the path so
 * the caller can read it back after the camera returns. Each showSelectDialog call picks a new
 * file name from the current time in milliseconds, and getImagePath reports the path from the most
 * recent call.
 */
package com.telrodex.shankephone.home.photo;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.componentservice.common.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class PhotoCaptureHelper {

    private static final String logTag = "BBSManager";

    public static final String bbsDirectory = "/BBS/";

    private PopupWindow popupWindow;

    private Context context;

    private String imageDirectory;

    private String imageFileName;

    public PhotoCaptureHelper(Context ctx) {
        this.context = ctx;
    }

    public void showSelectDialog(Activity activity, List<ImageItem> photoList, int launchPreviewFlag, int pickPhotoType) {
        imageDirectory = ClickUtils.getStorageDir(activity, "TelroDex").getPath();
        imageFileName = System.currentTimeMillis() + ".jpg";
        LogUtils.debug(logTag, "image capture path = " + imageDirectory + " Name = " + imageFileName);

        PhotoSelectDialog dialog = new PhotoSelectDialog(activity);
        dialog.setCapturePath(imageDirectory, imageFileName);
        dialog.setPhotoData(photoList, launchPreviewFlag, pickPhotoType);
        dialog.show();
    }

    public void showDefaultSelectDialog(Activity activity) {
        showSelectDialog(activity, new ArrayList<ImageItem>(), -1, 1);
    }

    private void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    public String getImagePath() {
        // Before any dialog has been shown, both parts are null and the result is the string
        // "null/null".
        return imageDirectory + "/" + imageFileName;
    }
}
