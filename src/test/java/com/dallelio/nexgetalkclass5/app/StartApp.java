/*
 * Walks the app from its launcher intent through up to nine screens, following each screen's next
 * started activity until none is queued. For each screen, show creates the activity from its
 * intent, idles the main looper, prints the visible views that carry an id, text or hint, and
 * writes a PNG of the decor view. Between screens, the loop runs any services the app asked to
 * start and advances the main looper clock by one second so delayed posts fire.
 */
package com.dallelio.nexgetalkclass5.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import appserver.AppServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (mvn -q test -Dtest=StartApp): runs the app the way Android starts it, from the
 * manifest's launcher activity, with the stand-ins running; prints each screen it reaches and
 * writes its screenshot under target/screenshots. Excluded from the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The app server starts before the launch so that the first screen's requests have a
        // server to reach.
        AppServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the launcher activity declared in the manifest.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity screen = show(launch, 1);
        // idleFor moves the paused main looper's clock forward one second, running posts delayed
        // up to that long, which may start the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // n numbers the screenshots and caps the walk at nine screens, so a screen that keeps
        // starting others cannot loop forever.
        for (int n = 2; n < 10; n++) {
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                break;
            }
            screen = show(next, n);
            TestSupport.runStartedServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity show(Intent intent, int n) throws Exception {
        System.out.println("== starting " + intent.getComponent().flattenToShortString());
        Activity activity = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        // Idling runs work posted during setup before the view tree is dumped and drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("-- " + activity.getClass().getSimpleName());
        dump(root, "   ");
        // The decor view's size comes from the @Config qualifiers; at xhdpi's double density, 360
        // by 640 dp is 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The screenshot.dir system property overrides the output folder.
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        dir.mkdirs();
        File out = new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png");
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("   screenshot: " + out.getAbsolutePath());
        return activity;
    }

    /**
     * A view that is not VISIBLE is skipped along with its whole subtree. Views with no id, text
     * or hint are not printed, but their children are still visited one indent deeper.
     */
    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = v.getId() == View.NO_ID ? "" : " #" + idName(v);
        String text = v instanceof TextView && ((TextView) v).getText().length() > 0
                ? " \"" + ((TextView) v).getText() + "\"" : "";
        String hint = v instanceof TextView && ((TextView) v).getHint() != null
                ? " hint=\"" + ((TextView) v).getHint() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty() || !hint.isEmpty()) {
            System.out.println(indent + v.getClass().getName() + id + text + hint);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String idName(View v) {
        try {
            // getResourceEntryName throws for ids with no resource entry, such as ids set in code,
            // so the id is printed in hex instead.
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return Integer.toHexString(v.getId());
        }
    }
}
