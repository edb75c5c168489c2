/*
 * Starts the launcher activity under Robolectric with native graphics on a 360×640 dp xhdpi
 * screen. It prints every visible non-empty text of the activity and of the app's other windows,
 * and renders all of them into one PNG. The decor view is drawn first, then each other window on
 * top at its layout-params offset.
 */
package com.belnedor.fuji;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

/**
 * The README's start command: starts the launcher activity in its host (Robolectric), prints the
 * texts the screen shows and writes target/screen.png. Not part of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Grants the overlay permission so the floating window can be added at start.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs posted work so views are laid out and have sizes before the bitmap is made.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        print(root);
        // The bitmap takes the decor view's pixel size, so any part of another window drawn past
        // it is clipped.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        root.draw(canvas);
        // the floating window is a window of its own: draw it where its layout params place it
        for (View w : WindowManagerGlobal.getInstance().getWindowViews()) {
            // Skips the activity's own window and any view not placed with WindowManager params,
            // whose x and y offsets are needed below.
            if (w == root || !(w.getLayoutParams() instanceof WindowManager.LayoutParams)) continue;
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
            print(w);
            canvas.save();
            canvas.translate(lp.x, lp.y);
            w.draw(canvas);
            canvas.restore();
        }
        File out = new File("target/screen.png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("SCREEN: wrote " + out.getAbsolutePath());
    }

    private static void print(View v) {
        // A hidden view is skipped together with its whole subtree.
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            System.out.println("SCREEN: " + ((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
    }
}
