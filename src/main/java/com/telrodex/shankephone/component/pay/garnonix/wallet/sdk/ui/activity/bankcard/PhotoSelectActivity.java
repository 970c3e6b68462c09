/*
 * Collects a bank card photo and an identity certificate photo before a manual apply. Tapping
 * either area records the pending slot in currentOptIndex and opens PhotoSelectOptActivity for a
 * result. The returned Uri is compressed by ImageUtils, and showPreview stores the compressed path
 * in that slot and draws it. The form fields from the Intent, the pending slot and both paths
 * survive recreation through the saved Bundle. Next appears once both paths are set and forwards
 * the fields and both paths to ManualApplyConfirmActivity.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.bankcard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.BaseActionBarActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.ImageUtils;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.LogUtils;

/**
 * Photo select page
 */
public class PhotoSelectActivity extends BaseActionBarActivity {
    private static final String TAG = PhotoSelectActivity.class.getSimpleName();

    private PhotoSelectActivity self = this;

    /**
     * Request code matched in onActivityResult to recognise a result from the photo option page.
     */
    private static final int REQUEST_PHOTO_SELECT = 201;

    /**
     * Slot codes, also read by PhotoSelectOptActivity as its optType to choose the example image;
     * 0 means no slot is chosen.
     */
    static final int CARD_OPT = 1;
    static final int CERT_ID_OPT = 2;

    RelativeLayout certIdLayout, cardLayout;
    ImageView certIdImage, cardImage;
    Button nextButton;

    private String realName, certId, type, bankCode, bankName, bankMobile, cardNo, contact, cardPhotoPath, certIdPhotoPath;
    /**
     * Remembers which slot the pending result fills; it must be set before openOptPage, because
     * onActivityResult receives only the Uri and not the slot.
     */
    private int currentOptIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_select);
        initActionBarWithBack(getString(R.string.title_activity_photo_select));
        // initStatusBar has to run before restoreState, which writes to nextButton and both image
        // views.
        initStatusBar();
        restoreState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogUtils.info(TAG, "onSaveInstanceState");

        outState.putString("realName", realName);
        outState.putString("certId", certId);
        outState.putString("type", type);
        outState.putString("bankCode", bankCode);
        outState.putString("bankName", bankName);
        outState.putString("bankMobile", bankMobile);
        outState.putString("cardNo", cardNo);
        outState.putString("contact", contact);

        outState.putInt("currentOptIndex", currentOptIndex);

        outState.putString("cardPhotoPath", cardPhotoPath);
        outState.putString("certIdPhotoPath", certIdPhotoPath);

        super.onSaveInstanceState(outState);
    }

    private void initStatusBar() {
        certIdLayout = (RelativeLayout) findViewById(R.id.layout_certId);
        certIdLayout.setOnClickListener(this);
        cardLayout = (RelativeLayout) findViewById(R.id.layout_card);
        cardLayout.setOnClickListener(this);

        certIdImage = (ImageView) findViewById(R.id.iv_camera_certId);
        cardImage = (ImageView) findViewById(R.id.iv_camera_card);
        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            realName = savedInstanceState.getString("realName");
            certId = savedInstanceState.getString("certId");
            type = savedInstanceState.getString("type");
            bankCode = savedInstanceState.getString("bankCode");
            bankName = savedInstanceState.getString("bankName");
            bankMobile = savedInstanceState.getString("bankMobile");
            cardNo = savedInstanceState.getString("cardNo");
            contact = savedInstanceState.getString("contact");

            // Paths are restored only from the Bundle; on a fresh start they stay null and
            // currentOptIndex stays 0.
            currentOptIndex = savedInstanceState.getInt("currentOptIndex", 0);
            cardPhotoPath = savedInstanceState.getString("cardPhotoPath");
            certIdPhotoPath = savedInstanceState.getString("certIdPhotoPath");
        } else {
            realName = getIntent().getStringExtra("realName");
            certId = getIntent().getStringExtra("certId");
            type = getIntent().getStringExtra("type");
            bankCode = getIntent().getStringExtra("bankCode");
            bankName = getIntent().getStringExtra("bankName");
            bankMobile = getIntent().getStringExtra("bankMobile");
            cardNo = getIntent().getStringExtra("cardNo");
            contact = getIntent().getStringExtra("contact");
        }

        // Each restored path redraws its preview. When both paths are restored, the Next button
        // is shown as well.
        if (cardPhotoPath != null && certIdPhotoPath != null){
            nextButton.setVisibility(View.VISIBLE);
        }
        if (cardPhotoPath != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(cardPhotoPath);
            cardImage.setImageBitmap(bitmap);
        }
        if (certIdPhotoPath != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(certIdPhotoPath);
            certIdImage.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_certId) {
            currentOptIndex = CERT_ID_OPT;
            openOptPage();
        } else if (id == R.id.layout_card) {
            currentOptIndex = CARD_OPT;
            openOptPage();
        } else if (id == R.id.btn_next) {
            // Both paths are checked again here, certificate first and then card, before the form
            // is forwarded.
            if (certIdPhotoPath == null) {
                showToastRes(R.string.bankcard_photo_select_cardPic_unselected);
            } else if (cardPhotoPath == null) {
                showToastRes(R.string.bankcard_photo_select_certIdPic_unselected);
            } else {
                Intent intent = new Intent(self, ManualApplyConfirmActivity.class);
                intent.putExtra("realName", realName);
                intent.putExtra("certId", certId);
                intent.putExtra("type", type);
                intent.putExtra("bankCode", bankCode);
                intent.putExtra("bankName", bankName);
                intent.putExtra("bankMobile", bankMobile);
                intent.putExtra("cardNo", cardNo);
                intent.putExtra("contact", contact);
                intent.putExtra("cardPhotoPath", cardPhotoPath);
                intent.putExtra("certIdPhotoPath", certIdPhotoPath);
                self.startActivity(intent);
            }
        }
    }

    /**
     * The slot code goes as optType so the option page can show the matching example and tips.
     */
    private void openOptPage() {
        Intent intent = new Intent(self, PhotoSelectOptActivity.class);
        intent.putExtra("optType", currentOptIndex);
        self.startActivityForResult(intent, REQUEST_PHOTO_SELECT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_PHOTO_SELECT:
                    // Show preview images
                    Uri photoUri = data.getParcelableExtra("photoUri");
                    // The picked Uri is first compressed into a file, and it is that file's path,
                    // not the original Uri, that is previewed, saved and forwarded.
                    String compressPhotoPath = ImageUtils.compressImage(self, photoUri, 250);
                    showPreview(compressPhotoPath);
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showPreview(String photoPath) {
        LogUtils.info(TAG, "Preview photo:" + photoPath);
        Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
        // If currentOptIndex is 0, the image is decoded but no slot or preview changes.
        if (CARD_OPT == currentOptIndex) {
            cardPhotoPath = photoPath;
            cardImage.setImageBitmap(bitmap);
        } else if (CERT_ID_OPT == currentOptIndex) {
            certIdPhotoPath = photoPath;
            certIdImage.setImageBitmap(bitmap);
        }
        if (cardPhotoPath != null && certIdPhotoPath != null) {
            nextButton.setVisibility(View.VISIBLE);
        }
    }
}
