/*
 * Lets the user supply one photo, either of the bank card or of the identity certificate as chosen
 * by optType, taken from the gallery or the camera. A fresh start prepares a new output file and
 * its Uri for the camera. optType and that Uri are saved, so a camera return after recreation
 * still knows where the photo was written. On success the Uri goes back to the caller as the
 * "photoUri" extra with RESULT_OK and the page closes; a back press returns RESULT_CANCELED.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.bankcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.BaseActionBarActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.ImageUtils;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.LogUtils;

import java.io.File;

/**
 * Photo select option page.
 * <p/>
 * Target card or cerId.
 */
public class PhotoSelectOptActivity extends BaseActionBarActivity {
    private static final String TAG = PhotoSelectOptActivity.class.getSimpleName();

    private Context context = PhotoSelectOptActivity.this;

    private static final int REQUEST_CAMERA = 101;
    private static final int REQUEST_ALBUM = 102;

    private ImageView exampleImage;
    private TextView tipsText;
    private Button albumButton, cameraButton;
    /**
     * Destination handed to the camera up front; after a shot this Uri is returned as the result,
     * because the camera's result Intent is not read.
     */
    private Uri takePhotoUri;

    private int optType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_select_opt);
        initActionBarWithBack(getString(R.string.title_activity_photo_select));
        initStatusBar();
        restoreState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("optType", optType);
        outState.putParcelable("takePhotoUri", takePhotoUri);
    }

    private void initStatusBar() {
        exampleImage = (ImageView) findViewById(R.id.iv_example);
        tipsText = (TextView) findViewById(R.id.tv_tips);
        albumButton = (Button) findViewById(R.id.btn_album);
        albumButton.setOnClickListener(this);
        cameraButton = (Button) findViewById(R.id.btn_camera);
        cameraButton.setOnClickListener(this);
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            optType = savedInstanceState.getInt("optType");
            takePhotoUri = savedInstanceState.getParcelable("takePhotoUri");
        } else {
            // The default 0 matches neither slot, which leaves the example image unset and the
            // target name empty.
            optType = getIntent().getIntExtra("optType", 0);
            File photoDir = ImageUtils.getPhotoDirectory(context);
            File photoFile = new File(photoDir, ImageUtils.generateFileName());
            // A new file name is made for each fresh start. The camera writes there through
            // EXTRA_OUTPUT; from Android 7 a file Uri may not leave the app, so it gets a content
            // Uri of the app's FileProvider.
            takePhotoUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(context, getPackageName() + ".fileprovider", photoFile) : Uri.fromFile(photoFile);
            LogUtils.info(TAG, "takePhotoUri:" + takePhotoUri.getPath());
        }

        String targetName = "";
        if (PhotoSelectActivity.CARD_OPT == optType) {
            targetName = getString(R.string.bankcard_photo_select_example_card);
            exampleImage.setImageResource(R.drawable.ic_bank_card);
        } else if (PhotoSelectActivity.CERT_ID_OPT == optType) {
            targetName = getString(R.string.bankcard_photo_select_example_certid);
            exampleImage.setImageResource(R.drawable.ic_cert_id);
        }

        //set tip
        String rules = String.format(getString(R.string.bankcard_photo_select_example_rule), targetName, targetName);
        tipsText.setText(rules);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_album) {
            pickFromAlbum();
        } else if (id == R.id.btn_camera) {
            takePhoto();
        }
    }

    private void pickFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_ALBUM);
    }

    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, takePhotoUri);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_CAMERA:
                    finishWithPhoto(takePhotoUri);
                    break;
                case REQUEST_ALBUM:
                    // An album result's Uri comes from data.getData(); missing data yields a null
                    // photoUri extra.
                    finishWithPhoto(data != null ? data.getData() : null);
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void finishWithPhoto(Uri photoUri) {
        Intent data = new Intent();
        data.putExtra("photoUri", photoUri);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        LogUtils.warn(TAG, "onBackPressed");
        // Setting RESULT_CANCELED explicitly makes PhotoSelectActivity skip its result handling.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
