/*
 * Starts the local server, then asks the package manager which activity answers this package's
 * MAIN/LAUNCHER intent and loads that class by name. Robolectric then creates and resumes it, and
 * the visible part of its window is printed as an indented view tree. The main looper is then
 * driven for a while so that posted work, such as the signature check, gets to run. If the last
 * line prints, nothing during that loop ended the JVM.
 */
package launch;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubs.server.StubServer;

/**
 * The program's start in its host (README): the stand-in server, then the manifest's launcher
 * intent in Robolectric, with the app's signature check in force. Not a test: the test run
 * leaves this package out, since the check ends the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server is started first so that requests the app makes while its launcher activity
        // is created already find it.
        StubServer.start(StubServer.DEFAULT_PORT);
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // With flags 0 this returns the manifest's matching activity, or null if there is none. A
        // null result would fail at the next use of launcher.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Launcher: " + launcher.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
        // The copy of main is pinned to the resolved component. setup() takes the activity through
        // create, start, resume and visible before get().
        Activity activity = Robolectric.buildActivity(type, new Intent(main).setClassName(app, launcher.activityInfo.name))
                .setup().get();
        System.out.println("Showing " + activity.getLocalClassName() + ":");
        print(activity.getWindow().getDecorView(), "  ");
        // Each turn advances the main looper's clock by 200 ms and runs what falls due, then
        // sleeps 20 ms of real time for background threads. 150 turns give 30 s of looper time and
        // about 3 s of sleep.
        for (int i = 0; i < 150; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        System.out.println("The start went past the signature check: it should not.");
    }

    private static void print(View view, String indent) {
        // A hidden view is skipped together with every view under it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = "";
        try {
            // Ids of 0 or below, such as NO_ID (-1), give no name. A positive id that the
            // resources do not know throws Resources.NotFoundException, a RuntimeException, and
            // name stays empty.
            name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (RuntimeException e) {
            // an id the resources do not name
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + (name.isEmpty() ? "" : " #" + name) + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
