/*
 * Robolectric tests drive the bank-card change screens one by one, building each screen from the
 * intent the one before it started. setUp starts the stub server, signs in, opens the wallet and
 * empties FileProvider's static cache, in that order, before any screen is built. The first test
 * goes from the form to the photo screen, the confirmation and the success screen. The second
 * follows the camera option and checks the output Uri it is given and hands back. pickFromAlbum
 * stands between the photo screen and its options screen: it writes a real PNG, answers the album
 * pick with it, and forwards the options screen's result by hand.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.bankcard;

import static com.telrodex.shankephone.component.pay.garnonix.PayTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.EditText;
import android.widget.TextView;

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.PayTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import stubs.server.StubServer;

/**
 * The manual bank-information change. The form needs a bank from the bank list, whose
 * codes are a literal left blank in the source, so it stops there; the photo steps it then opens
 * take an ID and a card photo from the album and send both for review.
 */
@RunWith(RobolectricTestRunner.class)
public class BankInfoModifyActivityTest {

    @Before
    public void setUp() throws Exception {
        // A fresh stub server per test; the sign-in and wallet opening below talk to it, so it
        // must be up first.
        StubServer.start(StubServer.DEFAULT_PORT);
        PayTestSupport.logIn();
        // The wallet is opened for the signed-in default phone before any bank screen is built.
        PayTestSupport.openWallet();
        // The photo screen's FileProvider keeps, for the whole JVM, the folders of the first test
        // that used it; Robolectric gives each test its own folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it must be made accessible, and get(null) reads it
        // without an instance.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void bothPhotosAreSentForReview() throws Exception {
        BankInfoModifyActivity form = Robolectric.buildActivity(BankInfoModifyActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.et_card_no)).setText("6222020200000000006");
        ((EditText) form.findViewById(R.id.et_mobile)).setText("13900139000");
        // Clears earlier toasts so the awaited text can only come from the click below.
        ShadowToast.reset();
        // No bank has been chosen from the list, so the form stops with the bank-is-null toast.
        form.findViewById(R.id.btn_next).performClick();
        assertEquals(form.getString(R.string.abc_bank_is_null), await(new Callable<String>() {
            public String call() {
                return ShadowToast.getTextOfLatestToast();
            }
        }));

        // The photo screen, opened as the form opens it once a bank is chosen.
        Intent photos = new Intent(form, PhotoSelectActivity.class).putExtra("realName", "张三").putExtra("certId", "11010519491231002X")
                .putExtra("type", "2").putExtra("bankCode", "ICBC").putExtra("bankName", "工商银行").putExtra("bankMobile", "13900139000")
                .putExtra("cardNo", "6222020200000000006").putExtra("contact", PayTestSupport.PHONE);
        // Built straight from the hand-made intent, as the form would start it.
        PhotoSelectActivity select = Robolectric.buildActivity(PhotoSelectActivity.class, photos).setup().get();
        // With no photo picked yet, Next is refused at once; the toast is read without await, so
        // this check happens on the main thread.
        select.findViewById(R.id.btn_next).performClick();
        assertEquals(select.getString(R.string.bankcard_photo_select_cardPic_unselected), ShadowToast.getTextOfLatestToast());
        // The ID slot is filled first, then the card slot, each through its own options screen.
        pickFromAlbum(select, R.id.layout_certId);
        pickFromAlbum(select, R.id.layout_card);

        select.findViewById(R.id.btn_next).performClick();
        // Once both photos are set, Next starts the confirmation screen directly.
        Intent confirm = shadowOf(select).getNextStartedActivity();
        assertEquals(ManualApplyConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        final ManualApplyConfirmActivity submit = Robolectric.buildActivity(ManualApplyConfirmActivity.class, confirm).setup().get();
        String shown = ((TextView) submit.findViewById(R.id.tv_confirm)).getText().toString();
        // Only the start is compared because an account value follows the last label.
        assertTrue(shown, shown.startsWith("Name 张三\nBank 工商银行\nCard 6222020200000000006\nMobile 13900139000\nAccount "));
        // Submission goes to the stub server, so the success screen is awaited rather than read at
        // once.
        submit.findViewById(R.id.btn_submit).performClick();
        assertEquals(ManualApplySuccessActivity.class.getName(), await(new Callable<Intent>() {
            public Intent call() {
                return shadowOf(submit).getNextStartedActivity();
            }
        }).getComponent().getClassName());
    }

    @Test
    public void theCameraIsGivenAUriOfTheAppsOwnProvider() throws Exception {
        // Only the "type" extra is given; the camera path needs none of the person or card extras.
        Intent photos = new Intent(RuntimeEnvironment.getApplication(), PhotoSelectActivity.class).putExtra("type", "2");
        PhotoSelectActivity select = Robolectric.buildActivity(PhotoSelectActivity.class, photos).setup().get();
        // Tapping the card slot opens the options screen, built next from the started intent.
        select.findViewById(R.id.layout_card).performClick();
        PhotoSelectOptActivity opt = Robolectric.buildActivity(PhotoSelectOptActivity.class, shadowOf(select).getNextStartedActivity()).setup().get();
        opt.findViewById(R.id.btn_camera).performClick();
        Intent capture = shadowOf(opt).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // From Android 7 a file Uri handed to the camera ends the app.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content://" + opt.getPackageName() + ".fileprovider/photos/", output.toString().replaceFirst("[^/]*$", ""));
        // The result carries no data because the camera writes to the EXTRA_OUTPUT Uri.
        shadowOf(opt).receiveResult(capture, Activity.RESULT_OK, null);
        // The options screen's result hands back the very Uri given to the camera, under
        // "photoUri".
        assertEquals(output, shadowOf(opt).getResultIntent().getParcelableExtra("photoUri"));
    }

    /** Taps a photo slot, picks an image in the album, and hands the pick back as the screens do. */
    private static void pickFromAlbum(PhotoSelectActivity select, int slot) throws Exception {
        // Named after the slot id so the two picks write different files in the app's cache
        // folder.
        File image = new File(select.getCacheDir(), slot + ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A small 40 by 30 bitmap written as PNG; PNG ignores the quality value 100.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Tapping the slot starts the options screen; its intent is kept as the request to answer
        // later.
        select.findViewById(slot).performClick();
        Intent optIntent = shadowOf(select).getNextStartedActivity();
        PhotoSelectOptActivity opt = Robolectric.buildActivity(PhotoSelectOptActivity.class, optIntent).setup().get();
        opt.findViewById(R.id.btn_album).performClick();
        Intent pick = shadowOf(opt).getNextStartedActivity();
        // The album option must start an ACTION_PICK intent.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick is answered with a file Uri of the image written above.
        shadowOf(opt).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // The two screens were built apart, so the options screen's result code and intent are
        // passed to the photo screen by hand, with the intent that started it as the request.
        shadowOf(select).receiveResult(optIntent, shadowOf(opt).getResultCode(), shadowOf(opt).getResultIntent());
    }
}
