/*
 * Runs the app once under Robolectric against a local StandInServer and reports what its launcher
 * screen shows. It starts the server, stores the server's loopback address as the app's server
 * setting, and builds the launcher activity that the package manager names. It then prints the
 * visible texts of the view tree and saves a 720x1280 PNG of it.
 */
package com.alrinix.tianrui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.StandInServer;

import com.garbefen.devlib.local.ShareDataLocal;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: starts the stand-in backend on a loopback port, points the app at
 * it, launches the manifest's launcher activity under Robolectric, prints the texts on screen and
 * writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 lets the server take any free port, and getPort reports the one it chose. The
        // data comes from the standin.data system property.
        StandInServer server = new StandInServer(System.getProperty("standin.data")).start(0);
        android.app.Application app = RuntimeEnvironment.getApplication();
        // This is set before the activity is built, so the activity's first requests already go to
        // this server.
        ShareDataLocal.getInstance(app).setServer("127.0.0.1:" + server.getPort());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " (backend 127.0.0.1:" + server.getPort() + ")");
        print(root);
        // The decor view is measured and laid out at exactly 720x1280 so that draw has a size to
        // render. Native graphics mode makes the bitmap hold real pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap shot = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: target/screenshot.png");
        server.stop();
    }

    private static void print(View v) {
        // A hidden view prunes its whole subtree, so texts inside a gone container are never
        // printed.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String hint = t.getHint() == null ? "" : t.getHint().toString();
            if (t.getText().length() > 0 || !hint.isEmpty()) {
                // Prints the text, or the hint in brackets when the text is empty; a view with
                // neither prints nothing.
                System.out.println(t.getText().length() > 0 ? t.getText() : "[" + hint + "]");
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
