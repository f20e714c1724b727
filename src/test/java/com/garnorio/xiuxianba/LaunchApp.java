/*
 * Runs the app's launcher activity under Robolectric, follows the screens it starts, then prints
 * the visible view tree and renders the last screen to a PNG. launch resolves the launcher
 * activity through the package manager and builds it. It then polls five times for a started
 * intent, and each one found replaces the current activity. dump walks the final tree depth first,
 * using idName for readable ids.
 */
package com.garnorio.xiuxianba;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone would: the stand-in server (unless one is listening), then the
 * manifest's LAUNCHER activity, until the screen that follows it. Prints the view tree and saves
 * target/screenshots/launch.png. Run with: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // Unlike JobSupport.server(), there is no reset() call, so the server's data is left as it
        // is.
        server.StandInServer.start();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // setPackage limits the query to this app, so only its own LAUNCHER activities match.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // Takes the first match; a manifest with no launcher activity gives an empty list, and
        // get(0) throws.
        String name = found.get(0).activityInfo.name;
        System.out.println("LAUNCHER: " + name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        // visible() attaches the window, so the views get laid out and have the non-zero size the
        // bitmap below needs.
        Activity activity = Robolectric.buildActivity(cls, main).setup().visible().get();
        // Follow the screens the launcher hands on to, as the system would.
        for (int i = 0; i < 5; i++) {
            // Each round runs the work posted to the main looper, then sleeps 200 ms so time-based
            // delays can pass; five rounds give about one second in all.
            shadowOf(getMainLooper()).idle();
            Thread.sleep(200);
            // getNextStartedActivity removes the intent it returns, so each started screen is
            // followed once; null only means nothing new in this round.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                continue;
            }
            System.out.println("STARTED: " + next.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> nextCls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            // From here on, the new screen is the one polled and the one finally dumped.
            activity = Robolectric.buildActivity(nextCls, next).setup().visible().get();
        }
        // Runs the work that the last setup posted before the tree is read.
        shadowOf(getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        dump(root, "");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "launch.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREENSHOT: " + new File(dir, "launch.png").getAbsolutePath());
    }

    /**
     * Views that are not VISIBLE are skipped with their whole subtree; each printed line has the
     * class, id name, text and size, and children are indented two spaces more.
     */
    private static void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Ids of zero or below, such as View.NO_ID (-1), print no id.
        String id = view.getId() > 0 ? " #" + idName(view) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + " " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String idName(View view) {
        try {
            // Throws for ids that are not resource entries, and the numeric id is then printed
            // instead.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return String.valueOf(view.getId());
        }
    }
}
