/*
 * Formats today's date with every pattern from the date_formats array to build the rows; a tap
 * saves that row's pattern under the date-format key, sets RESULT_OK and finishes, so the caller
 * can refresh its label from the stored pattern.
 */
package com.quanotra.leddigitalclock.Dashboard;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import clock.core.app.util.ClockUtils;
import clock.core.app.util.PrefsStore;

import com.quanotra.dottedclock.R;

/**
 * Lists the date patterns, each shown as today's date. A tap stores the pattern and returns to
 * the settings screen.
 */
public class DateFormatActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_format);
        setScreenName("Dotted Digital Clock: DateFormat Screen");

        final String[] patterns = getResources().getStringArray(R.array.date_formats);
        // Rows share their indices with patterns, so a tapped position picks its pattern; the
        // labels are computed once, when the screen opens.
        String[] dates = new String[patterns.length];
        for (int i = 0; i < patterns.length; i++) {
            dates[i] = ClockUtils.formatDate(getActivity(), patterns[i]);
        }

        ListView dateList = findViewById(R.id.list_date_format);
        dateList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, dates));
        dateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pattern is stored rather than the shown text, so any later date can be
                // formatted with it.
                PrefsStore.putString(getActivity(), "Dotted Digital Clock: PREF_DATEFORMAT", patterns[position]);
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
