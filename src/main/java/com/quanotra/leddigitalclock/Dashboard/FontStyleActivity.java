/*
 * Scans the top level of the assets for .ttf files, lists them, and draws each row as a sample
 * time in that row's font. A tap saves the file name and finishes with RESULT_OK; that name is the
 * asset path that FontLoader loads later.
 */
package com.quanotra.leddigitalclock.Dashboard;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import clock.core.app.util.FontLoader;
import clock.core.app.util.PrefsStore;

import com.quanotra.dottedclock.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the fonts that the app ships in its assets, each in its own typeface. A tap stores the
 * font under PREF_TextStyle and returns to the settings screen.
 */
public class FontStyleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font_style);
        setScreenName("Dotted Digital Clock: Font Style Screen");

        final List<String> fonts = new ArrayList<>();
        try {
            for (String name : getAssets().list("")) {
                // The match is case-sensitive and only the assets root is listed, so a .TTF file
                // or one in a subfolder is not offered.
                if (name.endsWith(".ttf")) {
                    fonts.add(name);
                }
            }
        } catch (IOException e) {
            // If listing fails, the list keeps whatever was added so far, possibly nothing, and
            // the screen still opens.
            e.printStackTrace();
        }

        ListView fontList = findViewById(R.id.list_font);
        fontList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, fonts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The adapter's text is replaced by the sample time, so file names never appear;
                // typefaces come from FontLoader's cache, so scrolling back does not reload them.
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setText("12:45");
                row.setTypeface(FontLoader.loadTypeface(getActivity(), fonts.get(position)));
                return row;
            }
        });
        fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PrefsStore.putString(getActivity(), "PREF_TextStyle", fonts.get(position));
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
