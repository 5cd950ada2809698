/*
 * Launches whatever activity the manifest marks as launcher against the local StubServer and polls
 * the main looper until the root layout is visible or 20 seconds pass. It then renders the whole
 * decor view into a PNG bitmap and prints the text of each shown TextView. The wait loop and the
 * final idle must come before drawing, because start-up work posts its results to the main looper
 * and the screen would otherwise be captured half built.
 */
package galmevel.btv;

import static org.robolectric.Shadows.shadowOf;

import server.StubServer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of the start command (README): starts the stand-ins, launches the manifest's
 * launcher activity, lets its start-up tasks finish, writes target/start-screen.png and prints
 * the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer.start();
        // Resolving by package and launcher category, rather than naming a class, follows whatever
        // activity the manifest declares; if nothing matches, info is null and the class lookup
        // below throws a NullPointerException.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        View screen = activity.getWindow().getDecorView();
        // Each pass runs the work posted to the main looper, then sleeps 100 ms so background
        // threads can post more; after 20 s the loop ends even if the screen never showed, and the
        // screenshot is taken anyway.
        long end = System.currentTimeMillis() + 20000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        } while (System.currentTimeMillis() < end && !screenShown(screen));
        // One more second and idle pass let results posted just after the root became visible land
        // before the view is drawn.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();

        // createBitmap throws if either size is 0, so this relies on setup() having laid out the
        // window; NATIVE graphics mode makes draw() produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/start-screen.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
        System.out.println("texts on screen:");
        printTexts(screen);
    }

    /**
     * Returns true when the layout has no root_layout, so such a screen stops the wait after the
     * first pass; otherwise the start-up code must make root_layout VISIBLE.
     */
    private static boolean screenShown(View screen) {
        View root = screen.findViewById(R.id.root_layout);
        return root == null || root.getVisibility() == View.VISIBLE;
    }

    /**
     * Depth-first walk in child order; isShown() is false when the view or any ancestor is not
     * visible, so a hidden subtree is skipped whole and its texts never print.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
