/*
 * Runs the app headless under Robolectric and prints what a user would first see: the URL the
 * WebView loaded, its user agent, and whether each main view is on screen. main runs this class as
 * a JUnit test and turns the outcome into the process exit code.
 */
package cn.sellavel.app;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the host does: builds MainActivity under Robolectric through create, start,
 * resume and visible, and prints what the screen then holds.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    public static void main(String[] args) {
        // Exit code 0 means the single test passed; any failure gives 1.
        System.exit(JUnitCore.runClasses(Launcher.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("loaded URL: " + shadowOf(activity.webView).getLastLoadedUrl());
        System.out.println("user agent: " + activity.webView.getSettings().getUserAgentString());
        // isShown is true only when the view and every ancestor are visible, so this reports what
        // is actually on screen.
        for (int id : new int[] {R.id.webView, R.id.progressBar, R.id.errorContainer, R.id.btnRetry}) {
            View view = activity.findViewById(id);
            System.out.println(activity.getResources().getResourceEntryName(id) + ": "
                    + (view.isShown() ? "shown" : "hidden"));
        }
    }
}
