/*
 * Resolves the launcher activity from the manifest instead of naming a class, runs it through its
 * full start-up, draws its window into a bitmap and saves it. Then it runs the wallpaper engine in
 * a WallpaperHost for two three-second spells and saves the frame after each, so the two images
 * show whether the picture changes over time.
 */
package com.quanotra.leddigitalclock.Dashboard;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric (`mvn -B test -Dtest=LaunchApp`): opens the launcher screen
 * as the launcher would and runs the wallpaper as the live-wallpaper chooser would, saving what
 * each shows to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class LaunchApp {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) throws if no activity declares the launcher category, so a broken manifest fails
        // here.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0);
        Class<? extends Activity> screen = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        View root = activity.getWindow().getDecorView();
        // setup has laid out the decor view, so its size follows the qualifiers in @Config.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        save(shot, "settings.png");

        // The wallpaper surface is 1080 by 2340 pixels, set apart from the activity's
        // configuration.
        WallpaperHost host = new WallpaperHost(1080, 2340);
        host.run(3000);
        save(host.bitmap, "wallpaper-1.png");
        host.run(3000);
        save(host.bitmap, "wallpaper-2.png");
    }

    private static void save(Bitmap bitmap, String name) throws Exception {
        // The target directory must already exist, since FileOutputStream does not create
        // directories.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }
}
