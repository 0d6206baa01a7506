/*
 * Runs the clock wallpaper's engine inside WallpaperHost on a 480 by 800 frame and checks the
 * drawn bitmap by counting pixels of exact colours. The @Before step sets a plain clock of red
 * text on blue with falling tiles and flares off, so each test turns on only the feature it
 * examines. Preferences written partway through a test are expected to show in the frame after the
 * next host.run. Other tests read framesPosted to check the redraw loop, or swap System.err to
 * check how failed and lost frames are reported.
 */
package com.quanotra.leddigitalclock.Dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import clock.core.app.util.PrefsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Calendar;

/** Jobs W1-W5: ClockLiveWallpaperService's engine run as the wallpaper host runs it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
    /**
     * Exact colour the tile assertions look for; any pixel of it counts as a tile, so it must
     * differ from the red text and the blue background.
     */
    private static final int TILE = 0xFF66CCFF;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void plainClock() {
        PrefsStore.putInt(context, "PREF_TEXTCOLOR", Color.RED);
        PrefsStore.putInt(context, "PREF_BGCOLOR", Color.BLUE);
        PrefsStore.putBoolean(context, "Dotted Digital Clock: PREF_IS_FALLING_ANIM", false);
        PrefsStore.putBoolean(context, "PREF_Flare", false);
    }

    /**
     * Counts exact ARGB matches over the whole bitmap, read with a row stride equal to its width;
     * blended edge pixels never match, so the thresholds below are loose bounds, not exact totals.
     */
    private static int count(Bitmap bitmap, int color) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int n = 0;
        for (int pixel : pixels) {
            if (pixel == color) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void clockFrameUsesTheChosenColoursAndParts() throws Exception {
        WallpaperHost host = new WallpaperHost(480, 800);
        // The corner sits away from the digits, so it is read as background.
        assertEquals(Color.BLUE, host.bitmap.getPixel(0, 0));
        int full = count(host.bitmap, Color.RED);
        // More than 1000 red pixels shows that digits were drawn, not a blank frame.
        assertTrue(full > 1000);

        PrefsStore.putBoolean(context, "PREF_IS_SECOND_SHOW", false);
        PrefsStore.putBoolean(context, "PREF_IS_DATE_SHOW", false);
        PrefsStore.putBoolean(context, "PREF_IS_DAYWEEK_SHOW", false);
        // Lets the engine redraw with seconds, date and weekday hidden; the red count must then
        // drop by more than 300.
        host.run(100);
        assertTrue(count(host.bitmap, Color.RED) < full - 300);
    }

    @Test
    public void nightModeAppliesOnlyInsideTheWindow() throws Exception {
        Calendar now = Calendar.getInstance();
        // Minute of the day, e.g. 14:30 gives 870, so the first window runs from 810 to 930 and
        // holds the current time.
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        PrefsStore.putBoolean(context, "PREF_ISNIGHT_MODE", true);
        PrefsStore.putInt(context, "PREF_NIGHTCOLOR", Color.GREEN);
        setWindow(minute - 60, minute + 60);
        WallpaperHost host = new WallpaperHost(480, 800);
        // Inside the window the background turns black and the digits take the night colour.
        assertEquals(Color.BLACK, host.bitmap.getPixel(0, 0));
        assertTrue(count(host.bitmap, Color.GREEN) > 1000);

        // The window now starts two to three hours ahead (990 to 1050 at 14:30), so the normal
        // colours must return.
        setWindow(minute + 120, minute + 180);
        host.run(100);
        assertEquals(Color.BLUE, host.bitmap.getPixel(0, 0));
        assertEquals(0, count(host.bitmap, Color.GREEN));
        assertTrue(count(host.bitmap, Color.RED) > 1000);
    }

    private void setWindow(int from, int to) {
        // Adding 1440 before the modulo wraps negatives: at 00:30, 30 − 60 = −30 becomes 1410,
        // i.e. 23:30.
        from = (from + 1440) % 1440;
        to = (to + 1440) % 1440;
        PrefsStore.putInt(context, "PREF_FROM_NIGHT_HOUR", from / 60);
        PrefsStore.putInt(context, "PREF_FROM_NIGHT_MIN", from % 60);
        PrefsStore.putInt(context, "PREF_TO_NIGHT_HOUR", to / 60);
        PrefsStore.putInt(context, "PREF_TO_NIGHT_MIN", to % 60);
    }

    @Test
    public void fallingTilesMoveWhenOnAndAreAbsentWhenOff() throws Exception {
        WallpaperHost off = new WallpaperHost(480, 800);
        off.run(3000);
        assertEquals(0, count(off.bitmap, TILE));
        // Hiding the first host stops its redraw loop, as
        // redrawLoopStopsWhenHiddenAndASwipeRedrawsOnce checks, before a second engine is built.
        off.engine.onVisibilityChanged(false);

        PrefsStore.putBoolean(context, "Dotted Digital Clock: PREF_IS_FALLING_ANIM", true);
        WallpaperHost on = new WallpaperHost(480, 800);
        on.run(3000);
        // The copy keeps the first frame fixed whatever the next run does to the host's bitmap, so
        // sameAs shows whether the tiles moved.
        Bitmap first = on.bitmap.copy(Bitmap.Config.ARGB_8888, false);
        on.run(3000);
        assertTrue(count(first, TILE) > 0);
        assertFalse(first.sameAs(on.bitmap));
    }

    @Test
    public void flaresChangeTheFrame() throws Exception {
        WallpaperHost host = new WallpaperHost(480, 800);
        int clockOnly = otherThanClock(host.bitmap);
        PrefsStore.putBoolean(context, "PREF_Flare", true);
        int withFlares = 0;
        // Up to 20 one-second steps, stopping once at least 2000 more pixels fall outside the
        // clock's colours than in the flare-free frame.
        for (int second = 0; second < 20 && withFlares < clockOnly + 2000; second++) {
            host.run(1000);
            withFlares = otherThanClock(host.bitmap);
        }
        assertTrue(withFlares >= clockOnly + 2000);
    }

    /** Pixels in neither the background nor the text colour: the text's edges, tiles, flares. */
    private static int otherThanClock(Bitmap bitmap) {
        return bitmap.getWidth() * bitmap.getHeight() - count(bitmap, Color.BLUE) - count(bitmap, Color.RED);
    }

    @Test
    public void redrawLoopStopsWhenHiddenAndASwipeRedrawsOnce() throws Exception {
        WallpaperHost host = new WallpaperHost(480, 800);
        int before = host.framesPosted;
        host.run(1000);
        // At least 20 frames in one second of run time shows a continuous loop while visible.
        assertTrue(host.framesPosted >= before + 20);

        host.engine.onVisibilityChanged(false);
        int hidden = host.framesPosted;
        host.run(1000);
        assertEquals(hidden, host.framesPosted);

        // A swipe while hidden must post exactly one frame and not restart the loop.
        host.engine.onOffsetsChanged(0.5f, 0f, 0.25f, 0f, -100, 0);
        host.run(1000);
        assertEquals(hidden + 1, host.framesPosted);
    }

    @Test
    public void aFailedFrameIsReportedAndALostSurfaceIsSkipped() throws Exception {
        PrefsStore.putBoolean(context, "PREF_Flare", true);
        WallpaperHost host = new WallpaperHost(480, 800);
        ByteArrayOutputStream lost = new ByteArrayOutputStream();
        ByteArrayOutputStream failed = new ByteArrayOutputStream();
        PrintStream stderr = System.err;
        try {
            // Each phase writes to its own buffer, so the assertions can tell which phase printed
            // what.
            System.setErr(new PrintStream(lost, true));
            // With the surface lost, the run must skip drawing quietly: nothing containing
            // "Exception" may reach stderr.
            host.surfaceLost = true;
            host.run(200);
            System.setErr(new PrintStream(failed, true));
            host.surfaceLost = false;
            // 'q' is not a SimpleDateFormat pattern letter, so formatting the date throws
            // IllegalArgumentException, whose message the engine is expected to print to stderr.
            PrefsStore.putString(context, "Dotted Digital Clock: PREF_DATEFORMAT", "dd/qq");
            host.run(200);
        } finally {
            // Restored in finally so that a failing run does not leave stderr redirected for later
            // tests.
            System.setErr(stderr);
        }
        assertFalse(lost.toString(), lost.toString().contains("Exception"));
        assertTrue(failed.toString().contains("Illegal pattern character 'q'"));
    }
}
