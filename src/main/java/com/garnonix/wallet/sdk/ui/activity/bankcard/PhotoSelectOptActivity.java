/*
 * Shows an example image and capture rules for one photo type, then lets the user pick an image
 * from the album or take one with the camera, and returns its URI to the caller. The caller passes
 * optType (1 for the bank card, 2 for the identity document). The camera target URI is created on
 * first launch and kept in saved state, so a camera result that arrives after re-creation still
 * refers to the same file. Both sources end in returnPhoto, which sets RESULT_OK with the URI and
 * finishes, while back returns RESULT_CANCELED.
 */
package com.garnonix.wallet.sdk.ui.activity.bankcard;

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

import com.garnonix.wallet.R;
import com.garnonix.wallet.sdk.BaseActionBarActivity;
import com.garnonix.wallet.util.ImageUtil;
import com.garnonix.wallet.util.Logger;

import java.io.File;

/**
 * フォト選択のサンプルイメージ
 */
public class PhotoSelectOptActivity extends BaseActionBarActivity {

    private static final String TAG = PhotoSelectOptActivity.class.getSimpleName();

    // コンテキストオブジェクト
    private Context context = this;

    // 写真の種類：銀行カード（1）、身分証明書（2）
    private int optType;

    // サンプル画像
    private ImageView exampleImage;

    // オプションの手順とルール
    private TextView tipsText;

    // アルバムの選択
    private Button albumButton;

    // カメラで撮影
    private Button cameraButton;

    // カメラによって撮影された写真の保存パス
    private Uri takePhotoUri;

    /**
     * 写真選択を返す
     */
    private void returnPhoto(Uri photoUri) {
        Intent data = new Intent();
        // Returned under "photoUri", the key PhotoSelectActivity reads for request 201. A null URI
        // is passed through as it is.
        data.putExtra("photoUri", photoUri);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 現在の状態（サンプル写真、パラメータ）を復元する
     */
    private void restoreState(Bundle savedInstanceState) {

        // 保存したデータを回復する
        if (savedInstanceState != null) {
            optType = savedInstanceState.getInt("optType");
            takePhotoUri = (Uri) savedInstanceState.getParcelable("takePhotoUri");
        } else {
            optType = getIntent().getIntExtra("optType", 0);
            File photoDir = ImageUtil.getPhotoDir(context);
            File photoFile = new File(photoDir, ImageUtil.createPhotoFileName());
            // A new file name is made only on first creation; re-creation reuses the saved URI.
            // From Android 7 a file URI may not leave the app, so the camera gets a content URI of
            // the app's FileProvider.
            takePhotoUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(context, getPackageName() + ".fileprovider", photoFile) : Uri.fromFile(photoFile);
            // Only the URI is prepared here; new File does not create the file, and the camera app
            // writes it.
            Logger.debug(TAG, "takePhotoUri:" + takePhotoUri.getPath());
        }
        // 種類：銀行カード（1）または身分証明書（2）
        String certName = "";
        // Any other optType leaves certName empty and the example image as the layout defines it.
        if (optType == 1) {
            certName = getString(R.string.bankcard_photo_select_example_card);
            exampleImage.setImageResource(R.drawable.ic_bank_card);
        } else if (optType == 2) {
            certName = getString(R.string.bankcard_photo_select_example_certid);
            exampleImage.setImageResource(R.drawable.ic_cert_id);
        }

        // The rule text takes the document name twice, once for each placeholder.
        String textContent = String.format(
                getString(R.string.bankcard_photo_select_example_rule), certName, certName);
        tipsText.setText(textContent);
    }

    /**
     * 画面を初期化する
     */
    private void initViews() {

        exampleImage = (ImageView) this.findViewById(R.id.iv_example);
        tipsText = (TextView) this.findViewById(R.id.tv_tips);
        albumButton = (Button) this.findViewById(R.id.btn_album);
        albumButton.setOnClickListener(this);
        cameraButton = (Button) this.findViewById(R.id.btn_camera);
        cameraButton.setOnClickListener(this);
    }

    /**
     * アルバムから選択
     */
    private void pickFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // アルバムから画像を選択します
        intent.setType("image/*");
        // Request code 102 marks album results in onActivityResult.
        startActivityForResult(intent, 102);
    }

    /**
     * カメラを起動する
     */
    private void takePhoto() {
        // 撮影した写真の保存先を指定する
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the image to takePhotoUri, so the camera branch of
        // onActivityResult returns that stored URI and ignores the result intent. Request code 101
        // marks this path.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, takePhotoUri);
        startActivityForResult(intent, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (RESULT_OK != resultCode) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        switch (requestCode) {
            case 102:
                // アルバムから
                Uri photoUri = data == null ? null : data.getData();
                // Album results carry the picked image's URI in getData; a null result intent
                // yields a null URI.
                returnPhoto(photoUri);
                break;
            case 101:
                // カメラ経由
                returnPhoto(takePhotoUri);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        Logger.info(TAG, "onBackPressed");
        // Sets an explicit cancel result, so PhotoSelectActivity's early return keeps its current
        // photos.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // アクティビティレイアウトを定義する
        setContentView(R.layout.activity_photo_select_opt);
        this.initActionBarWithBack(getString(R.string.title_activity_photo_select));
        // 初期化画面
        this.initViews();
        // 復元
        this.restoreState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Written after super into the same bundle, so restoreState finds both keys on
        // re-creation.
        savedInstanceState.putInt("optType", optType);
        savedInstanceState.putParcelable("takePhotoUri", takePhotoUri);
    }
}
