/*
 * Collects a bank card photo and an identity document photo for a manual application, then
 * forwards both with the applicant's form fields to ManualApplyConfirmActivity. Tapping either
 * area records which photo is wanted in currentOptIndex and opens PhotoSelectOptActivity for a
 * result. The returned URI is compressed to a file by ImageUtil and previewed in the matching
 * ImageView, and the next button appears once both paths are set. The form fields arrive as intent
 * extras and are saved and restored across re-creation, together with the photo paths and
 * currentOptIndex.
 */
package com.garnonix.wallet.sdk.ui.activity.bankcard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garnonix.wallet.R;
import com.garnonix.wallet.sdk.BaseActionBarActivity;
import com.garnonix.wallet.util.ImageUtil;
import com.garnonix.wallet.util.Logger;

/**
 * 手動申請の画像選択画面
 */
public class PhotoSelectActivity extends BaseActionBarActivity {

    private static final String TAG = PhotoSelectActivity.class
            .getSimpleName();

    // 身分証明書の選択レイアウト
    RelativeLayout certIdLayout;

    // 銀行カードの選択レイアウト
    RelativeLayout cardLayout;

    // 身分書写真
    ImageView certIdImage;

    // 銀行カードの写真
    ImageView cardImage;

    // [次]ボタン
    Button nextButton;

    // このアクティビティへの参照
    private PhotoSelectActivity activity = this;

    //現在の選択オプションインデックス（1 = 銀行カード、2 = 身分証明書）
    private int currentOptIndex;

    // カードイメージパス
    private String cardPhotoPath;

    // パーソナルIDカードイメージパス
    private String certIdPhotoPath;

    /**
     * Applicant form fields from the previous screen. They are kept only to be passed on to the
     * confirm screen.
     */
    private String realName, certId, type, bankCode, bankName, bankMobile,
            cardNo, contact;

    /**
     * 現在の状態を復元する
     *
     * @param savedInstanceState オリジナルの状態パラメータ
     */
    private void restoreState(Bundle savedInstanceState) {
        // データが復元されていないかどうかを確認する
        if (savedInstanceState != null) {
            // Saved state takes priority. The intent is read only on first creation, when neither
            // photo path exists yet.
            realName = savedInstanceState.getString("realName");
            certId = savedInstanceState.getString("certId");
            type = savedInstanceState.getString("type");
            bankCode = savedInstanceState.getString("bankCode");
            bankName = savedInstanceState.getString("bankName");
            bankMobile = savedInstanceState.getString("bankMobile");
            cardNo = savedInstanceState.getString("cardNo");
            contact = savedInstanceState.getString("contact");

            // Kept so that a photo result delivered after re-creation still goes to the slot that
            // was tapped.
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
        // Each restored path redisplays its image; when both are restored the next button is
        // shown as well.
        if (cardPhotoPath != null && certIdPhotoPath != null) {
            nextButton.setVisibility(View.VISIBLE);
        }
        if (cardPhotoPath != null) {
            Bitmap bm = BitmapFactory.decodeFile(cardPhotoPath);
            cardImage.setImageBitmap(bm);
        }
        if (certIdPhotoPath != null) {
            Bitmap bm = BitmapFactory.decodeFile(certIdPhotoPath);
            certIdImage.setImageBitmap(bm);
        }
    }

    /**
     * 写真選択処理
     *
     * @param photoPath 選択されたイメージの絶対パス
     */
    private void onPhotoSelected(String photoPath) {
        Logger.debug(TAG, "Preview photo:" + photoPath);
        // Decoded before the slot check. With currentOptIndex 0 (nothing tapped yet), neither the
        // path nor the image changes.
        Bitmap bm = BitmapFactory.decodeFile(photoPath);
        if (currentOptIndex == 1) { // 銀行カードの写真を選択した場合
            this.cardPhotoPath = photoPath;
            cardImage.setImageBitmap(bm);
        } else if (currentOptIndex == 2) {
            this.certIdPhotoPath = photoPath;
            certIdImage.setImageBitmap(bm);
        }

        // Works in either order: the button appears after whichever photo completes the pair.
        if (cardPhotoPath != null && certIdPhotoPath != null)
            nextButton.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        certIdLayout = (RelativeLayout) this
                .findViewById(R.id.layout_certId);
        // Both selection areas and the next button share this activity's onClick, which dispatches
        // by view id.
        certIdLayout.setOnClickListener(this);
        cardLayout = (RelativeLayout) this
                .findViewById(R.id.layout_card);
        cardLayout.setOnClickListener(this);
        certIdImage = (ImageView) this
                .findViewById(R.id.iv_camera_certId);
        cardImage = (ImageView) this.findViewById(R.id.iv_camera_card);
        nextButton = (Button) this.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
    }

    private void launchPhotoOptions() {
        // 写真のオプションを起動する
        Intent askIntent = new Intent(activity,
                PhotoSelectOptActivity.class);
        // optType tells the options screen which example and wording to show: 1 for the bank card,
        // 2 for the identity document.
        askIntent.putExtra("optType", currentOptIndex);
        // Request code 201 is matched in onActivityResult.
        this.startActivityForResult(askIntent, 201);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result leaves both photo paths unchanged.
        if (RESULT_OK != resultCode) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        switch (requestCode) {
            case 201:
                // The options screen returns the chosen URI under "photoUri".
                // ImageUtil.compressToFile turns it into a local file path, which then goes to the
                // slot chosen by currentOptIndex.
                Uri photoUri = data
                        .getParcelableExtra("photoUri");
                String photoPath = ImageUtil.compressToFile(activity,
                        photoUri, 250);
                onPhotoSelected(photoPath);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        //身分証明書の写真選択イベントを処理する
        if (id == R.id.layout_certId) {
            currentOptIndex = 2;
            launchPhotoOptions();
        } else if (id == R.id.layout_card) {// 銀行カードの写真選択イベントを処理する
            currentOptIndex = 1;
            launchPhotoOptions();
        } else if (id == R.id.btn_next) {
            // Each missing photo stops navigation with a toast. The confirm screen receives file
            // paths, not bitmaps.
            if (certIdPhotoPath == null) {
                showToastRes(R.string.bankcard_photo_select_cardPic_unselected);
                return;
            }
            if (cardPhotoPath == null) {
                showToastRes(R.string.bankcard_photo_select_certIdPic_unselected);
                return;
            }

            Intent askIntent = new Intent(activity,
                    ManualApplyConfirmActivity.class);
            askIntent.putExtra("realName", realName);
            askIntent.putExtra("certId", certId);
            askIntent.putExtra("type", type);
            askIntent.putExtra("bankCode", bankCode);
            askIntent.putExtra("bankName", bankName);
            askIntent.putExtra("bankMobile", bankMobile);
            askIntent.putExtra("cardNo", cardNo);
            askIntent.putExtra("contact", contact);
            askIntent.putExtra("cardPhotoPath", cardPhotoPath);
            askIntent.putExtra("certIdPhotoPath", certIdPhotoPath);
            // This activity is not finished, so going back from the confirm screen shows the
            // chosen photos again.
            startActivity(askIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // レイアウトを設定します。
        setContentView(R.layout.activity_photo_select);
        // initViews must run before restoreState, which writes to the image views and the next
        // button.
        this.initActionBarWithBack(getString(R.string.title_activity_photo_select));
        // 画面を設定する
        this.initViews();
        // 現在の状態を復元する
        this.restoreState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        Logger.debug(TAG, "onSaveInstanceState");
        // The keys mirror those read in restoreState.
        savedInstanceState.putString("realName", realName);
        savedInstanceState.putString("certId", certId);
        savedInstanceState.putString("type", type);
        savedInstanceState.putString("bankCode", bankCode);
        savedInstanceState.putString("bankName", bankName);
        savedInstanceState.putString("bankMobile", bankMobile);
        savedInstanceState.putString("cardNo", cardNo);
        savedInstanceState.putString("contact", contact);
        savedInstanceState.putInt("currentOptIndex", currentOptIndex);
        savedInstanceState.putString("cardPhotoPath", cardPhotoPath);
        savedInstanceState.putString("certIdPhotoPath", certIdPhotoPath);
        super.onSaveInstanceState(savedInstanceState);
    }


}
