/*
 * Replaces the inherited stub server with one that answers from the start data file and points the
 * app at it through a system property. It then launches whichever activity the package manager
 * resolves as the launcher, prints the texts of its window and renders that window into a PNG.
 */
package com.jaldaza.jaldaza;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * README's start command: the server stand-in with its sample data, then what Android does on a
 * tap of the launcher icon (AppContext, then the manifest's launcher activity). Prints the visible
 * texts and saves target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        // The field is reassigned on the next line, so the running server is stopped first rather
        // than left listening on its port.
        server.stop();
        server = StubServer.start("stubs/server/start.json");
        // Set before the activity is built, so anything read while it starts already sees the new
        // address.
        System.setProperty("jaldaza.server", server.url());

        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertNotNull("no launcher activity in the manifest", launch);
        // asSubclass throws ClassCastException if the manifest's launcher class is not an
        // Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        idleFor(1000);

        View root = activity.getWindow().getDecorView();
        System.out.println("== " + launcher.getSimpleName() + ": " + texts(root));
        // Exact 1080×1920 specs give the view tree the same size as the bitmap it is drawn into
        // next.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream throws FileNotFoundException if the target directory does not exist
        // yet.
        try (FileOutputStream out = new FileOutputStream(new File("target/start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: target/start.png");
    }
}
