/*
 * Drives the settings screen through a whole pick. pickFrom clicks the row, checks that the right
 * picker was started for a result, builds that picker from the same intent, taps an item and hands
 * the picker's result code back to the settings screen. Each test then checks the stored key and
 * what the settings screen now shows.
 */
package com.quanotra.leddigitalclock.Dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import clock.core.app.util.ClockUtils;
import clock.core.app.util.FontLoader;
import clock.core.app.util.PrefsStore;

import com.quanotra.dottedclock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Jobs S6 and S7: the font style and date format screens, opened from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class FontAndDateScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Clicks a settings row, runs the screen it starts, taps a list item and hands the result back. */
    private static Activity pickFrom(SettingActivity settings, int row, Class<? extends Activity> screen, int item, int list) {
        settings.findViewById(row).performClick();
        IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        // Both pickers must be started with request code 10101; the result is later delivered
        // against the same intent.
        assertEquals(10101, started.requestCode);
        Activity picker = Robolectric.buildActivity(screen, started.intent).setup().get();
        shadowOf((ListView) picker.findViewById(list)).performItemClick(item);
        // The tap must finish the picker; its result code is then read from its shadow and
        // delivered as the system would.
        assertTrue(picker.isFinishing());
        shadowOf(settings).receiveResult(started.intent, shadowOf(picker).getResultCode(), null);
        return picker;
    }

    @Test
    public void fontPickIsStoredAndPreviewed() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        pickFrom(settings, R.id.lin_lay_FontActivity, FontStyleActivity.class, 1, R.id.list_font);
        // Position 1 must be f1.ttf, so this relies on f1.ttf being the second .ttf in the asset
        // listing.
        assertEquals("f1.ttf", PrefsStore.getString(context, "PREF_TextStyle", null));
        // assertSame holds only because FontLoader caches, so the settings label must load its
        // font through that same cache.
        assertSame(FontLoader.loadTypeface(context, "f1.ttf"),
                ((TextView) settings.findViewById(R.id.txt_data)).getTypeface());
    }

    @Test
    public void datePatternPickIsStoredAndLabelled() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Activity picker = pickFrom(settings, R.id.lin_lay_dateFormatActivity, DateFormatActivity.class, 3, R.id.list_date_format);
        String today = ClockUtils.formatDate(context, "yyyy-MM-dd");
        // Row 3 must be today's date in yyyy-MM-dd, which ties the test to the order of the
        // date_formats array.
        assertEquals(today, ((ListView) picker.findViewById(R.id.list_date_format)).getItemAtPosition(3));
        assertEquals("yyyy-MM-dd", PrefsStore.getString(context, "Dotted Digital Clock: PREF_DATEFORMAT", null));
        // After the result arrives, the settings label must show today's date in the newly stored
        // pattern.
        assertEquals(today, ((TextView) settings.findViewById(R.id.txt_date_format)).getText().toString());
    }
}
