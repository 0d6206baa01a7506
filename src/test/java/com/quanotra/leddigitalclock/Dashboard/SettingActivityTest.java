/*
 * Opens SettingActivity as the launcher does and checks its contract with the preference store:
 * stored values show on opening, each control writes its key, the colour and time pickers check
 * and save, reset removes keys, and outward rows start the right intents. pickColor drives a
 * colour dialog through its three SeekBars, and pickTime sets a TimePickerDialog and presses OK.
 */
package com.quanotra.leddigitalclock.Dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import clock.core.app.util.ClockUtils;
import clock.core.app.util.PrefsStore;

import com.google.android.gms.ads.AdView;
import com.quanotra.dottedclock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import material.Slider;
import material.Switch;

/** Jobs S1-S5 and S8-S12: SettingActivity as the launcher opens it. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private static final String DATE_KEY = "Dotted Digital Clock: PREF_DATEFORMAT";
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Preferences must be seeded before this call, since the screen reads them while setup takes
     * it from creation to visible.
     */
    private SettingActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    /**
     * Swatch frames must have a ColorDrawable background, or the cast fails.
     */
    private static int swatch(View frame) {
        return ((ColorDrawable) frame.getBackground()).getColor();
    }

    @Test
    public void openingShowsStoredValues() {
        PrefsStore.putInt(context, "PREF_TEXTCOLOR", Color.RED);
        PrefsStore.putBoolean(context, "PREF_Flare", false);
        PrefsStore.putBoolean(context, "PREF_IS24HOUR", true);
        PrefsStore.putInt(context, "PREF_TextSize", 300);
        PrefsStore.putString(context, DATE_KEY, "yyyy-MM-dd");
        SettingActivity activity = launch();
        assertEquals(Color.RED, swatch(activity.findViewById(R.id.frame_text_color)));
        // No background colour was stored, so black is the default; the snow switch likewise shows
        // its default, on.
        assertEquals(Color.BLACK, swatch(activity.findViewById(R.id.frame_bg_color)));
        assertFalse(((Switch) activity.findViewById(R.id.switch_flare)).isChecked());
        assertTrue(((Switch) activity.findViewById(R.id.switch_snow)).isChecked());
        assertEquals("13:00", ((TextView) activity.findViewById(R.id.txt_24hour)).getText().toString());
        assertEquals(300, ((Slider) activity.findViewById(R.id.slider_text_size)).getProgress());
        assertEquals(ClockUtils.formatDate(context, "yyyy-MM-dd"),
                ((TextView) activity.findViewById(R.id.txt_date_format)).getText().toString());
    }

    @Test
    public void sliderAndSwitchesStoreTheirKeys() {
        SettingActivity activity = launch();
        Slider slider = activity.findViewById(R.id.slider_text_size);
        // A tap at 90% of the width must give progress above 900, and the stored size must equal
        // the progress exactly.
        float x = slider.getWidth() * 0.9f;
        long now = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 10, 0));
        assertTrue(slider.getProgress() > 900);
        assertEquals(slider.getProgress(), (int) PrefsStore.getInt(context, "PREF_TextSize", 0));

        // Glow starts off and day-of-week on, so one click stores the opposite of each default.
        activity.findViewById(R.id.switch_glow).performClick();
        assertTrue(PrefsStore.getBoolean(context, "PREF_TextGlow", false));
        activity.findViewById(R.id.switch_day_week).performClick();
        assertFalse(PrefsStore.getBoolean(context, "PREF_IS_DAYWEEK_SHOW", true));

        TextView hourLabel = activity.findViewById(R.id.txt_24hour);
        // The label follows the switch at once, without reopening the screen.
        activity.findViewById(R.id.switch_Hour).performClick();
        assertTrue(PrefsStore.getBoolean(context, "PREF_IS24HOUR", false));
        assertEquals("13:00", hourLabel.getText().toString());
        activity.findViewById(R.id.switch_Hour).performClick();
        assertFalse(PrefsStore.getBoolean(context, "PREF_IS24HOUR", true));
        assertEquals("1:00 pm", hourLabel.getText().toString());
    }

    /** Moves the latest colour picker's red, green and blue bars and presses OK. */
    private static int[] pickColor(int red, int green, int blue) {
        // Reads the most recently shown dialog, so the caller must have just opened a colour
        // picker.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        List<SeekBar> bars = new ArrayList<>();
        // Bars are collected in layout order, so indices 0, 1 and 2 must be red, green and blue.
        findBars(picker.getWindow().getDecorView(), bars);
        int[] opened = {bars.get(0).getProgress(), bars.get(1).getProgress(), bars.get(2).getProgress()};
        bars.get(0).setProgress(red);
        bars.get(1).setProgress(green);
        bars.get(2).setProgress(blue);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets anything posted by the OK click run before the caller reads the stored values.
        shadowOf(Looper.getMainLooper()).idle();
        return opened;
    }

    /**
     * Depth-first walk that collects every SeekBar in child order.
     */
    private static void findBars(View view, List<SeekBar> bars) {
        if (view instanceof SeekBar) {
            bars.add((SeekBar) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findBars(((ViewGroup) view).getChildAt(i), bars);
            }
        }
    }

    @Test
    public void colourPickersStoreOpaqueColoursAndPaintTheSwatches() {
        SettingActivity activity = launch();
        activity.findViewById(R.id.lin_lay_textColor).performClick();
        int[] opened = pickColor(0x12, 0x34, 0x56);
        // The AND is 255 only when every bar starts at 255 on a 0 to 255 range, so the text picker
        // opens on white.
        assertEquals(255, opened[0] & opened[1] & opened[2]);
        // Red 0x12, green 0x34 and blue 0x56 must be stored with full alpha, as 0xFF123456.
        assertEquals(0xFF123456, (int) PrefsStore.getInt(context, "PREF_TEXTCOLOR", 0));
        assertEquals(0xFF123456, swatch(activity.findViewById(R.id.frame_text_color)));

        activity.findViewById(R.id.lin_lay_bgColor).performClick();
        opened = pickColor(0x65, 0x43, 0x21);
        // The OR is 0 only when all three bars start at 0, so the background picker opens on
        // black.
        assertEquals(0, opened[0] | opened[1] | opened[2]);
        assertEquals(0xFF654321, (int) PrefsStore.getInt(context, "PREF_BGCOLOR", 0));
        assertEquals(0xFF654321, swatch(activity.findViewById(R.id.frame_bg_color)));
    }

    private static void pickTime(View label, int hour, int minute) {
        label.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void nightDialogChecksAndStoresItsTimesAndColour() {
        SettingActivity activity = launch();
        activity.findViewById(R.id.txt_night_setting).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The time labels and the colour frame belong to the dialog's layout, so they are looked
        // up on the dialog.
        TextView from = dialog.findViewById(R.id.txt_from_time);
        TextView to = dialog.findViewById(R.id.txt_to_time);

        pickTime(from, 19, 30);
        assertEquals("7:30 PM", from.getText().toString());
        assertEquals(19, (int) PrefsStore.getInt(context, "PREF_FROM_NIGHT_HOUR", 0));
        assertEquals(30, (int) PrefsStore.getInt(context, "PREF_FROM_NIGHT_MIN", 0));
        // Noon is rejected as a start time, so a toast appears and the stored 19:30 stays.
        pickTime(from, 12, 0);
        assertEquals("Please select Time Between 6 PM To 12 AM", ShadowToast.getTextOfLatestToast());
        assertEquals(19, (int) PrefsStore.getInt(context, "PREF_FROM_NIGHT_HOUR", 0));

        pickTime(to, 5, 59);
        assertEquals("5:59 AM", to.getText().toString());
        assertEquals(5, (int) PrefsStore.getInt(context, "PREF_TO_NIGHT_HOUR", 0));
        assertEquals(59, (int) PrefsStore.getInt(context, "PREF_TO_NIGHT_MIN", 0));
        // 06:00 is rejected as an end time, so the stored 05:59 stays.
        pickTime(to, 6, 0);
        assertEquals("Please select Time Between 12 AM To 6 AM", ShadowToast.getTextOfLatestToast());
        assertEquals(5, (int) PrefsStore.getInt(context, "PREF_TO_NIGHT_HOUR", 0));

        dialog.findViewById(R.id.frame_night_color).performClick();
        pickColor(0x00, 0x80, 0x40);
        assertEquals(0xFF008040, (int) PrefsStore.getInt(context, "PREF_NIGHTCOLOR", 0));

        // Done and the cancel icon must each dismiss the dialog; the second opening is fetched
        // again as the latest dialog.
        dialog.findViewById(R.id.txt_done).performClick();
        assertFalse(dialog.isShowing());
        activity.findViewById(R.id.txt_night_setting).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.img_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void wallpaperShareRateAndMoreAppsStartTheirIntents() {
        SettingActivity activity = launch();
        activity.findViewById(R.id.lin_lay_setWalllpaper).performClick();
        Intent wallpaper = shadowOf(activity).getNextStartedActivity();
        // The wallpaper row must ask the system to change the live wallpaper with
        // ClockLiveWallpaperService preselected.
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, wallpaper.getAction());
        assertEquals(new ComponentName(activity, ClockLiveWallpaperService.class),
                wallpaper.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        activity.findViewById(R.id.txt_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        // Sharing goes through a chooser, so the shared text sits in the chooser's EXTRA_INTENT
        // and must end with the app's package id.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.quanotra.dottedclock"));

        activity.findViewById(R.id.txt_Rate).performClick();
        assertEquals("market://details?id=com.quanotra.dottedclock",
                shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.txt_moreApp).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("market://search?q=pub:"));
    }

    @Test
    public void resetRemovesTheKeysAndRestoresDefaults() {
        PrefsStore.putInt(context, "PREF_TEXTCOLOR", Color.RED);
        PrefsStore.putBoolean(context, "PREF_TextGlow", true);
        PrefsStore.putBoolean(context, "PREF_IS_DATE_SHOW", false);
        PrefsStore.putInt(context, "PREF_FROM_NIGHT_HOUR", 20);
        PrefsStore.putString(context, DATE_KEY, "yyyy-MM-dd");
        SettingActivity activity = launch();
        activity.findViewById(R.id.txt_reset).performClick();

        // Reset must remove the keys rather than write defaults, so each key is checked for
        // absence.
        for (String key : new String[] {"PREF_TEXTCOLOR", "PREF_TextGlow", "PREF_IS_DATE_SHOW", "PREF_FROM_NIGHT_HOUR", DATE_KEY}) {
            assertFalse(key, PreferenceManager.getDefaultSharedPreferences(context).contains(key));
        }
        // With the keys gone, the screen must show defaults: white text, glow off, date shown and
        // the dd/MMM/yyyy pattern.
        assertEquals(Color.WHITE, swatch(activity.findViewById(R.id.frame_text_color)));
        assertFalse(((Switch) activity.findViewById(R.id.switch_glow)).isChecked());
        assertTrue(((Switch) activity.findViewById(R.id.switch_date)).isChecked());
        assertEquals(ClockUtils.formatDate(context, "dd/MMM/yyyy"),
                ((TextView) activity.findViewById(R.id.txt_date_format)).getText().toString());
        assertEquals("Reset successfully.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannerIsHiddenWithoutNetworkAndTheScreenReportsItsName() {
        LinearLayout banner = launch().findViewById(R.id.layout);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The name arrives through BaseActivity.setScreenName, which logs it under the ScreenName
        // tag.
        assertTrue(ShadowLog.getLogsForTag("ScreenName").stream()
                .anyMatch(log -> log.msg.equals("Dotted Digital Clock: Setting")));

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, ClockUtils.isNetworkAvailable gives false, so a freshly launched
        // screen must remove the banner from layout.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(View.GONE, launch().findViewById(R.id.layout).getVisibility());
    }
}
