/*
 * Robolectric tests for ClockUtils' night window and time labels; the window tests call the
 * package-private minute overload, so no real clock is involved.
 */
package clock.core.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClockUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void defaultNightWindowRunsFromSixPmAcrossMidnightToSixAm() {
        // Checks both edges of the default window: 17:59 and 06:00 fall outside, while 18:00,
        // midnight and 05:59 fall inside.
        assertFalse(ClockUtils.isNightTime(context, 17 * 60 + 59));
        assertTrue(ClockUtils.isNightTime(context, 18 * 60));
        assertTrue(ClockUtils.isNightTime(context, 0));
        assertTrue(ClockUtils.isNightTime(context, 5 * 60 + 59));
        assertFalse(ClockUtils.isNightTime(context, 6 * 60));
    }

    @Test
    public void storedNightWindowWithinOneDay() {
        PrefsStore.putInt(context, "PREF_FROM_NIGHT_HOUR", 1);
        PrefsStore.putInt(context, "PREF_FROM_NIGHT_MIN", 30);
        PrefsStore.putInt(context, "PREF_TO_NIGHT_HOUR", 5);
        PrefsStore.putInt(context, "PREF_TO_NIGHT_MIN", 0);
        // 01:30 to 05:00 is minutes 90 to 300, so 89 is out, 90 in, 300 out because the end is
        // excluded, and 23:00 out because this window does not wrap.
        assertFalse(ClockUtils.isNightTime(context, 60 + 29));
        assertTrue(ClockUtils.isNightTime(context, 60 + 30));
        assertFalse(ClockUtils.isNightTime(context, 5 * 60));
        assertFalse(ClockUtils.isNightTime(context, 23 * 60));
    }

    @Test
    public void formatTimeGivesTwelveHourLabelsWithPaddedMinutes() {
        assertEquals("6:05 PM", ClockUtils.formatTime("18:5"));
        assertEquals("12:00 AM", ClockUtils.formatTime("0:0"));
    }
}
