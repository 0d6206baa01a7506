/*
 * Creates a bitmap of the requested size, gets an engine from the service that Robolectric sets
 * up, and gives it a system binding plus a holder whose canvas draws into that bitmap. It then
 * replays the system's start-up calls in order: create, surface created, surface changed with the
 * size, then visible. After that, run advances the main looper so the redraws the engine posts
 * execute, and each posted frame increments framesPosted.
 */
package com.quanotra.leddigitalclock.Dashboard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;

import com.android.internal.view.BaseSurfaceHolder;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import sun.misc.Unsafe;

/**
 * Plays the wallpaper host's part under Robolectric, which has no wallpaper window: it creates
 * ClockLiveWallpaperService's engine as the system does and runs its lifecycle on a surface whose
 * canvas draws into a bitmap. Tests run with @GraphicsMode(NATIVE), so the bitmap gets pixels.
 */
final class WallpaperHost {
    final Bitmap bitmap;
    final WallpaperService.Engine engine;
    int framesPosted;
    /** While set, lockCanvas returns null, as it does while the surface is not available. */
    boolean surfaceLost;
    private final BaseSurfaceHolder holder = new BaseSurfaceHolder() {
        @Override
        public Canvas lockCanvas() {
            // Each lock wraps the same bitmap in a new Canvas, so every frame draws over the
            // previous frame's pixels.
            return surfaceLost ? null : new Canvas(bitmap);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            // The count shows how many frames the engine finished; the canvas needs no copying, as
            // its pixels are already in the bitmap.
            framesPosted++;
        }

        @Override
        public void onUpdateSurface() {
        }

        @Override
        public void onRelayoutContainer() {
        }

        @Override
        public boolean onAllowLockCanvas() {
            return true;
        }

        @Override
        public boolean isCreating() {
            return false;
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }
    };

    WallpaperHost(int width, int height) throws Exception {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        engine = Robolectric.setupService(ClockLiveWallpaperService.class).onCreateEngine();
        // The system's binding to the engine, which isPreview() reads: left as a home-screen
        // (not preview) binding. Its constructor needs the wallpaper manager, which Robolectric lacks.
        Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Class<?> binding = Class.forName(WallpaperService.class.getName() + "$IWallpaperEngineWrapper");
        // allocateInstance creates the object without running any constructor, leaving its fields
        // at their zero values.
        ReflectionHelpers.setField(engine, "mIWallpaperEngine", ((Unsafe) theUnsafe.get(null)).allocateInstance(binding));
        // Replacing the engine's own holder makes calls the engine makes on mSurfaceHolder reach
        // this one.
        ReflectionHelpers.setField(engine, "mSurfaceHolder", holder);
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
        // Visibility comes last, after the surface has its size, since a visible engine may start
        // drawing.
        engine.onVisibilityChanged(true);
    }

    /** Lets the redraw loop run for the given time. */
    void run(long millis) {
        // Robolectric's main looper runs on paused time, so this moves the clock forward by millis
        // and runs every message due in that span, including the engine's scheduled redraws.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }
}
