/*
 * Signs in a user, launches LauncherActivity against the local Python server, prints every visible
 * text in the window and writes a PNG of it. Only then does it check the list. It requires exactly
 * one list row per entry in launcher.titles, and requires each title to appear in the collected
 * text.
 */
package com.elnoren.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.login.SignInStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/** The start command (README): prints the launcher's text, saves target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreenTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // A new server process for each test, so every test starts from fresh data.
        server = new StandInServer().start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void showsTheLauncherSignedIn() throws Exception {
        // Signs in as user 1001 before launch, so the launcher is shown in its signed-in state.
        assertTrue(SignInStandIn.signIn(RuntimeEnvironment.getApplication(), "1001"));

        LauncherActivity launcher = Robolectric.setupActivity(LauncherActivity.class);
        // Runs the work queued on the main looper, so posted updates reach the views before their
        // text is read.
        ShadowLooper.idleMainLooper();
        View root = launcher.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collectText(root, text);
        System.out.println("Screen text:\n" + text);
        saveScreenshot(launcher, "target/screen.png");

        // Takes the first child of the content frame to be the ListView; the cast fails if the
        // layout root is anything else.
        ListView list = (ListView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        // Rows come from the adapter, so this counts rows even when not all of them are on screen.
        assertEquals(launcher.titles.size(), list.getCount());
        for (String title : launcher.titles) {
            assertTrue(title, text.toString().contains(title));
        }
    }

    static void collectText(View view, StringBuilder out) {
        // A hidden or gone view prunes its whole subtree, so text the user cannot see is never
        // collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their text is included. Empty texts add no
        // blank lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static void saveScreenshot(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Uses the laid-out size of the decor view. createBitmap throws if either size is zero,
        // and the native graphics mode makes the draw below produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality argument has no effect. The target directory must
            // already exist.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
