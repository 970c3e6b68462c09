/*
 * Bottom sheet dialog that offers taking a photo, picking from albums or cancelling. The capture
 * path and photo data are stored by the two setters and read only when an option is tapped, so
 * they must be set before the user chooses; PhotoCaptureHelper sets them before show.
 */
package com.telrodex.shankephone.home.photo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.telrodex.framework.util.ClickUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.componentservice.common.ImageItem;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.home.pickimage.AlbumsActivity;

import java.io.Serializable;
import java.util.List;

public class PhotoSelectDialog extends Dialog {

    private static final String logTag = "SelectPhotoDialog";

    private String captureDirectory;

    private String captureFileName;

    private List<ImageItem> photoList;

    private int launchPreviewFlag;

    private int pickPhotoType;

    public PhotoSelectDialog(Activity activity) {
        super(activity, R.style.DialogTheme);
        initViews(activity);
    }

    private void initViews(Activity activity) {
        setContentView(R.layout.layout_select_photo_pop);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // The dialog is full width and content height, anchored to the bottom, with its own
            // animation style.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.SelectPhotoPopupAnimation);
        }

        findViewById(R.id.tv_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each option reports its statistics event and dismisses the dialog before
                // starting the next screen.
                ShareManager.sharePcEvent(getContext(), "99_36", "33");
                dismiss();
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // EXTRA_OUTPUT makes the camera write the full image to the prepared file. The
                // result comes back to the activity's onActivityResult under request code 100,
                // where the file is found from the same directory and name.
                intent.putExtra(MediaStore.EXTRA_OUTPUT,ClickUtils.getFileUri(activity, captureDirectory + "/" + captureFileName));
                activity.startActivityForResult(intent, 100);
            }
        });

        findViewById(R.id.tv_select_albums).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareManager.sharePcEvent(getContext(), "99_35", "33");
                dismiss();
                Intent intent = new Intent(activity, AlbumsActivity.class);
                // The list is cast to Serializable for the extra, so the caller must pass a
                // serializable list, such as the ArrayList from showDefaultSelectDialog; otherwise
                // the cast throws.
                intent.putExtra("photo_list", (Serializable) photoList);
                intent.putExtra("launch_preview_flag", launchPreviewFlag);
                intent.putExtra("pick_photo_type", pickPhotoType);
                // The albums screen is started without a result request, so this dialog's caller
                // gets no onActivityResult for album picks.
                activity.startActivity(intent);
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void setCapturePath(String directory, String fileName) {
        this.captureDirectory = directory;
        this.captureFileName = fileName;
    }

    public void setPhotoData(List<ImageItem> photoList, int launchPreviewFlag, int pickPhotoType) {
        this.photoList = photoList;
        this.launchPreviewFlag = launchPreviewFlag;
        this.pickPhotoType = pickPhotoType;
    }
}
