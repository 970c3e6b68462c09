/*
 * Drives the registration screen directly with Robolectric against the local StubServer. It fills
 * the form, taps for an SMS code, and checks what the server's user table and the screen do with a
 * right code and with wrong codes. codeSent is the shared first half of both registration tests.
 * serverUser reads the server's entry for the test phone by reflection, so null means not
 * registered. A third test covers the loading dialog and relogin of SyncPreSetAppletActivity.
 */
package com.telrodex.shankephone.login.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.component.login.mvp.LoginActivity;
import com.telrodex.shankephone.home.HomeTestSupport;
import com.telrodex.shankephone.login.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import stubs.server.StubServer;

/**
 * The registration screens that nothing in the app opens, started from their intents
 * on the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterScreensTest {

    /**
     * Used for the form, the SMS code lookup and the server user lookup.
     */
    private static final String PHONE = "13900139000";

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private static void tap(View view) throws InterruptedException {
        // Taps closer than the app's fast-click window to the last one are dropped.
        Thread.sleep(1000);
        view.performClick();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The register screen with a phone typed in, a password and its confirmation, terms ticked and a code sent. */
    private static RegisterUserActivity codeSent() throws Exception {
        RegisterUserActivity screen = Robolectric.buildActivity(RegisterUserActivity.class).setup().get();
        type(screen, R.id.edt_phone_number, PHONE);
        type(screen, R.id.edt_password, "abc123");
        type(screen, R.id.edt_confirm_password, "abc123");
        ((CheckBox) screen.findViewById(R.id.chk_user_tnc)).setChecked(true);
        // Sending the code needs the filled fields and ticked terms. The wait ends once the server
        // has recorded an SMS code for the phone.
        tap(screen.findViewById(R.id.tv_get_verify_code));
        HomeTestSupport.await(() -> StubServer.lastSmsCode(PHONE) != null);
        return screen;
    }

    @SuppressWarnings("unchecked")
    private static JsonObject serverUser() throws Exception {
        // StubServer keeps a static state object whose users map is keyed by phone. Both fields
        // are read by reflection, and the static one is read on a null target.
        Field state = StubServer.class.getDeclaredField("state");
        state.setAccessible(true);
        Object server = state.get(null);
        Field users = server.getClass().getDeclaredField("users");
        users.setAccessible(true);
        return ((Map<String, JsonObject>) users.get(server)).get(PHONE);
    }

    @Test
    public void theCodeFromTheRegistrationSmsRegistersThePhoneAndLeadsToTheLogin() throws Exception {
        final RegisterUserActivity screen = codeSent();
        String code = StubServer.lastSmsCode(PHONE);
        // Before the code is used, the phone has no user on the server.
        assertNull(serverUser());

        type(screen, R.id.edt_verify_code, code);
        tap(screen.findViewById(R.id.btn_next));
        // The screen finishing marks the end of the registration request.
        HomeTestSupport.await(screen::isFinishing);

        assertNotNull(serverUser());
        // The code is used up by the registration.
        assertNull(StubServer.lastSmsCode(PHONE));
        // The gateway has no password login: the new account signs in on the login screen.
        Intent next = shadowOf(screen).getNextStartedActivity();
        // Skips started intents without a component until the explicit one for the next screen.
        while (next.getComponent() == null) {
            next = shadowOf(screen).getNextStartedActivity();
        }
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aCodeOfAnotherLengthOrAWrongCodeIsRefused() throws Exception {
        RegisterUserActivity screen = codeSent();
        String code = StubServer.lastSmsCode(PHONE);

        // Not 4 characters: refused on the phone, nothing is sent.
        type(screen, R.id.edt_verify_code, code + "0");
        tap(screen.findViewById(R.id.btn_next));
        assertEquals(screen.getString(R.string.input_valid_code), ShadowToast.getTextOfLatestToast());

        // Cleared so the next wait sees only the toast the wrong code produces.
        ShadowToast.reset();
        // Keeps four characters but changes the code: the first character is dropped and a 9
        // appended, or a 0 when the code starts with 9. So 1234 becomes 2349 and 9876 becomes
        // 8760. Because the added character differs from the dropped first one, the result can
        // never equal the code.
        type(screen, R.id.edt_verify_code, code.substring(1) + (code.charAt(0) == '9' ? '0' : '9'));
        tap(screen.findViewById(R.id.btn_next));
        HomeTestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("wrong code", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // The refused code creates no user on the server.
        assertNull(serverUser());
    }

    @Test
    public void theBaseScreenShowsItsLoadingAndStartsAFreshLoginOnRelogin() throws Exception {
        SyncPreSetAppletActivity screen = Robolectric.buildActivity(SyncPreSetAppletActivity.class,
                new Intent(app, SyncPreSetAppletActivity.class)).setup().get();
        // Showing and hiding work on the same dialog, which ShadowDialog reports as the latest.
        screen.showDefaultLoading();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        screen.hideLoading();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Session data lives in the preferences file named after the package; relogin must remove
        // the cookie kept there.
        SharedPreferences session = screen.getSharedPreferences(screen.getPackageName(), Context.MODE_PRIVATE);
        session.edit().putString("cookie", "JSESSIONID=1").commit();
        screen.reloginApp();
        assertFalse(session.contains("cookie"));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("com.telrodex.shankephone.ACTION_RELOGIN_APP", next.getAction());
        // The screen finishes itself after starting the splash for a fresh login.
        assertTrue(screen.isFinishing());
    }
}
