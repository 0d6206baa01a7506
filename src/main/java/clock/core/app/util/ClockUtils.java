/*
 * Helpers for the clock screens: whether the current minute falls in the stored night window,
 * display text for stored times and date patterns, sharing the app's store link, and a network
 * check. The night check reads its bounds from PrefsStore on every call, so a window saved by the
 * settings screen applies at the next check.
 */
package clock.core.app.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ClockUtils {

    /**
     * Whether now lies in the night window, from PREF_FROM_NIGHT_HOUR:PREF_FROM_NIGHT_MIN (default
     * 18:00) up to PREF_TO_NIGHT_HOUR:PREF_TO_NIGHT_MIN (default 06:00), which may cross midnight.
     */
    public static boolean isNightTime(Context context) {
        Calendar now = Calendar.getInstance();
        return isNightTime(context, now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE));
    }

    /**
     * Package-private so tests can pass any minute of the day; bounds become minutes since
     * midnight, so 18:30 is 18 * 60 + 30 = 1110.
     */
    static boolean isNightTime(Context context, int minuteOfDay) {
        int from = PrefsStore.getInt(context, "PREF_FROM_NIGHT_HOUR", 18) * 60
                + PrefsStore.getInt(context, "PREF_FROM_NIGHT_MIN", 0);
        int to = PrefsStore.getInt(context, "PREF_TO_NIGHT_HOUR", 6) * 60
                + PrefsStore.getInt(context, "PREF_TO_NIGHT_MIN", 0);
        // The window includes from and excludes to; when from equals to it is empty.
        if (from <= to) {
            return minuteOfDay >= from && minuteOfDay < to;
        }
        // The window crosses midnight: with 18:00 to 06:00, from is 1080 and to is 360, so 23:00
        // (1380) passes the first test, 00:30 (30) the second, and 12:00 (720) neither.
        return minuteOfDay >= from || minuteOfDay < to;
    }

    /** Turns "H:m", such as "18:5", into a 12-hour label such as "6:05 PM". */
    public static String formatTime(String time) {
        try {
            return new SimpleDateFormat("h:mm a").format(new SimpleDateFormat("H:m").parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
            // Input that cannot be parsed comes back unchanged.
            return time;
        }
    }

    /** Today's date in the given SimpleDateFormat pattern. */
    public static String formatDate(Context context, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /** Opens a share chooser with the app's store link. */
    public static void shareApp(Context context, String packageName) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, StoreLinks.WEB_DETAILS + packageName);
        Intent chooser = Intent.createChooser(share, "Share via");
        // Needed because the context may not be an Activity, and starting an activity from another
        // context requires a new task.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
