package com.zenvolia;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.OutputStream;

import com.zenvolia.util.ZenvoliaApp;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start, with Robolectric as its host and the GIF API replacement as its backend:
 * launches the launcher activity, follows the activities it starts, lets the looper and the network
 * settle, prints the visible texts of the screen reached and draws it to target/start-N.png, for the
 * first start and the next.
 * Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZenvoliaApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @BeforeClass
    public static void server() throws Exception {
        // TestApp starts the server as well, but start() creates it only once.
        TestServer.start();
    }

    /** Launches the launcher activity and follows each activity started until none is; returns the last. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        // An activity set up here may start another, so the chain is followed until none is
        // started. Activities that start each other in a cycle would never end the loop.
        while (intent != null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start and resume until it is visible.
            activity = Robolectric.buildActivity(type, intent).setup().get();
            intent = shadowOf(app).getNextStartedActivity();
        }
        return activity;
    }

    /** Runs the main looper for the given time while the network answers. */
    public static void settle(long millis) throws Exception {
        // Wall-clock time is used because the network answers on real threads. The 20 ms sleep
        // gives those threads time between idles.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** The first start (which shows a first-time screen) and the next one. */
    @Test
    public void start() throws Exception {
        // The second start runs in the same process as the first and sees the state the first one
        // left behind.
        for (int start = 1; start <= 2; start++) {
            Activity activity = launch();
            settle(3000);
            View root = activity.getWindow().getDecorView();
            System.out.println("Start " + start + ", screen: " + activity.getClass().getSimpleName());
            printTexts(root);
            // Bitmap.createBitmap throws when the width or height is 0, so the root must have been
            // laid out.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, which is the project directory under
            // Maven.
            OutputStream out = new FileOutputStream("target/start-" + start + ".png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("Drawn to target/start-" + start + ".png");
        }
    }

    private static void printTexts(View view) {
        // A view that is not shown hides its whole subtree, so the subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        // getGlobalVisibleRect is false for a view that is clipped or scrolled out of sight.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
