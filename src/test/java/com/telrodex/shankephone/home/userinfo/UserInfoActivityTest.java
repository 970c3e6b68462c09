/*
 * Robolectric tests for the profile screen against a stub server with a user logged in through
 * HomeTestSupport. The first test edits the nickname in the editor started from the profile, then
 * pauses and resumes the profile through its controller and expects the saved value, and does the
 * same for the gender chosen in a picker. The second grants camera and storage permissions and
 * checks that a resume alone opens no photo dialog while a tap on the avatar does. find walks the
 * view tree to reach the save and confirm buttons by their labels.
 */
package com.telrodex.shankephone.home.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.telrodex.framework.util.PermissionUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.home.HomeTestSupport;
import com.telrodex.shankephone.home.photo.PhotoSelectDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Predicate;

import stubs.server.StubServer;

/**
 * The profile shows the server's nickname; the nickname editor saves a new one (sent in
 * Base64, its length counted in characters) that the profile then shows, and the gender picker
 * saves the gender; the avatar opens the picture picker.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        HomeTestSupport.logIn();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void editsNicknameAndGender() throws Exception {
        ActivityController<UserInfoActivity> controller = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class)).setup();
        final UserInfoActivity profile = controller.get();
        // The nickname loads asynchronously; the wait ends once the server's nickname is shown.
        HomeTestSupport.await(() -> "用户8000".equals(text(profile, R.id.tv_nickname)));

        Thread.sleep(600);
        profile.findViewById(R.id.ll_nick_name).performClick();
        // The tap on the nickname row is expected to start the editor, built next from that
        // intent.
        Intent edit = shadowOf(profile).getNextStartedActivity();
        final NicknameEditActivity editor = Robolectric.buildActivity(NicknameEditActivity.class, edit).setup().get();
        EditText field = (EditText) editor.findViewById(R.id.edt_nickname);
        assertEquals("用户8000", field.getText().toString());
        // Found by its label anywhere in the editor's window rather than by id.
        View save = find(editor.getWindow().getDecorView(), v -> v instanceof TextView
                && editor.getString(R.string.user_info_save).equals(((TextView) v).getText().toString()));
        // A blank nickname is refused before any request, and the editor stays open.
        field.setText(" ");
        save.performClick();
        assertEquals(editor.getString(R.string.user_info_nickname_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        // Nine Chinese characters, 27 bytes in UTF-8, saved because the length is counted in
        // characters.
        field.setText("地铁迷地铁迷地铁迷");
        save.performClick();
        // The editor finishing itself is the sign that the save went through.
        HomeTestSupport.await(editor::isFinishing);
        // Paused and resumed as when coming back from the editor; the profile is expected to show
        // the saved nickname afterwards.
        controller.pause().resume();
        HomeTestSupport.await(() -> "地铁迷地铁迷地铁迷".equals(text(profile, R.id.tv_nickname)));

        Thread.sleep(600);
        profile.findViewById(R.id.ll_gender).performClick();
        // The gender picker is searched for in the profile's content view.
        View content = profile.findViewById(android.R.id.content);
        ((NumberPicker) find(content, v -> v instanceof NumberPicker)).setValue(1);
        find(content, v -> v instanceof TextView
                && profile.getString(R.string.app_make_sure).equals(((TextView) v).getText().toString())).performClick();
        HomeTestSupport.await(() -> profile.getString(R.string.user_female).equals(text(profile, R.id.tv_gender)));
        // Resumed again so the check covers the saved gender, not only the picker's choice.
        controller.pause().resume();
        HomeTestSupport.await(() -> profile.getString(R.string.user_female).equals(text(profile, R.id.tv_gender)));
    }

    @Test
    public void theAvatarNotTheReturnOpensThePicturePicker() throws Exception {
        // Granted up front so the avatar tap runs with camera and storage permissions already in
        // place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.PermissionGroups.CAMERA_STORAGE_PERMISSIONS);
        ActivityController<UserInfoActivity> controller = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class)).setup();
        // A resume by itself, as when returning to the screen, must not open the photo dialog.
        controller.pause().resume();
        assertFalse(ShadowDialog.getLatestDialog() instanceof PhotoSelectDialog);

        Thread.sleep(600);
        controller.get().findViewById(R.id.lly_user_head).performClick();
        // Only after the avatar tap must the latest dialog be a showing PhotoSelectDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PhotoSelectDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    private static String text(UserInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search in child order that returns the first matching view, root included, or
     * null when none matches; callers click the result at once, so a missing view ends in a
     * NullPointerException.
     */
    private static View find(View root, Predicate<View> test) {
        if (test.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
