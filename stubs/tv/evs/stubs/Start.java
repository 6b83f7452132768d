/*
 * Runs the app under Robolectric: the host starts the launcher activity and advances 3000 ms, then
 * the visible texts of the current activity and of each showing dialog are printed, and all are
 * drawn into target/start.png, with the dialogs centred over the window on a black bitmap of at
 * least 1x1 pixel.
 */
package tv.evs.stubs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import tv.evs.lsmTablet.startup.SplashActivity;

/**
 * The program's start (README: mvn -q test -Dtest=Start): launches the launcher activity through
 * the host, lets the splash time pass, prints the texts of the visible activity and dialogs and
 * writes a picture of the screen to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Host host = new Host();
        host.start(SplashActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                        .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        host.advance(3000);

        Activity activity = host.current();
        System.out.println("== Activity: " + (activity == null ? "none" : activity.getClass().getName()));
        if (activity != null) {
            printTexts(activity.getWindow().getDecorView());
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (Dialog dialog : dialogs) {
            if (dialog.isShowing()) {
                System.out.println("== Dialog:");
                printTexts(dialog.getWindow().getDecorView());
            }
        }
        if (activity != null) {
            writePicture(activity, dialogs, new File("target/start.png"));
        }
    }

    static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    /** Draws the activity's window, then each shown dialog centred over it. */
    static void writePicture(Activity activity, List<Dialog> dialogs, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        root.draw(canvas);
        for (Dialog dialog : dialogs) {
            if (dialog.isShowing()) {
                View dialogRoot = dialog.getWindow().getDecorView();
                canvas.save();
                canvas.translate((bitmap.getWidth() - dialogRoot.getWidth()) / 2f,
                        (bitmap.getHeight() - dialogRoot.getHeight()) / 2f);
                dialogRoot.draw(canvas);
                canvas.restore();
            }
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Picture: " + file.getPath() + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }
}
