/*
 * Runs the clock's settings screen. Each control reads its current value from PrefsStore when set
 * up and writes back to the same key as soon as the user changes it, so there is no separate save
 * step. onCreate creates the ad progress dialog, then the ads, then binds views, then loads
 * preferences; setupPreferences needs the views that bindViews finds. Most changes also go through
 * showInterstitialAd, which counts them in the static AppConfig.adClickCount and shows a
 * full-screen ad on every seventh counted change. Font and date format are chosen in other
 * activities and re-read in onActivityResult, and reset removes the stored keys and re-runs
 * setupPreferences to show the defaults.
 */
package com.quanotra.leddigitalclock.Dashboard;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import colorpicker.ColorPickerDialog;
import colorpicker.ColorPickerDialog.OnColorPickedListener;

import clock.core.app.util.AppConfig;
import clock.core.app.util.ClockUtils;
import clock.core.app.util.DebugLog;
import clock.core.app.util.FontLoader;
import clock.core.app.util.PrefsStore;
import clock.core.app.util.StoreLinks;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.quanotra.dottedclock.R;

import java.util.Calendar;

import material.Slider;
import material.Switch;

/**
 * getActivity, setScreenName and buildAdRequest are inherited from BaseActivity; screen names are
 * sent on opening and on each menu action.
 */
public class SettingActivity extends BaseActivity {

    private FrameLayout textColorFrame, bgColorFrame;
    private Slider textSizeSlider;
    private TextView dataText;
    private Switch flareSwitch, glowSwitch,snowSwitch;

    /**
     * These rows and text views share the single clickListener below, which tells them apart by
     * view id.
     */
    private LinearLayout textColorLayout, bgColorLayout, fontLayout, dateFormatLayout, wallpaperLayout, resetLayout, rateLayout, shareLayout, moreAppLayout;
    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    /**
     * Shown for 800 ms just before an interstitial appears, so the ad does not open with no
     * warning.
     */
    private ProgressDialog adProgressDialog;
    private Switch hourSwitch, secondSwitch, dateSwitch, dayWeekSwitch, autoChangeSwitch;
    private TextView hour24Text, dateFormatText, nightSettingText;
    /**
     * Working copies of the night-mode start and end times, shared between the night dialog's
     * click handlers and their TimePickerDialog callbacks.
     */
    private int fromHour, fromMinute, toHour, toMinute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);
        // Created before setupAds and before any listener exists, because showInterstitialAd uses
        // it without a null check.
        adProgressDialog = new ProgressDialog(getActivity());
        adProgressDialog.setMessage("Please wait while loading Ads...");
        setupAds();
        // Views must be bound before setupPreferences writes values and listeners into them.
        bindViews();
        setupPreferences();
        setScreenName("Dotted Digital Clock: Setting");

    }


    private void bindViews() {

        textColorFrame = findViewById(R.id.frame_text_color);
        bgColorFrame = findViewById(R.id.frame_bg_color);
        textSizeSlider = findViewById(R.id.slider_text_size);
        dataText = findViewById(R.id.txt_data);
        glowSwitch = findViewById(R.id.switch_glow);
        flareSwitch = findViewById(R.id.switch_flare);
        snowSwitch = findViewById(R.id.switch_snow);
        autoChangeSwitch = findViewById(R.id.switch_auto_change);
        hour24Text = findViewById(R.id.txt_24hour);
        hourSwitch = findViewById(R.id.switch_Hour);
        secondSwitch = findViewById(R.id.switch_Second);
        dateSwitch= findViewById(R.id.switch_date);
        dayWeekSwitch = findViewById(R.id.switch_day_week);
        dateFormatText = findViewById(R.id.txt_date_format);
        nightSettingText = findViewById(R.id.txt_night_setting);
        textColorLayout= findViewById(R.id.lin_lay_textColor);
        bgColorLayout= findViewById(R.id.lin_lay_bgColor);
        fontLayout = findViewById(R.id.lin_lay_FontActivity);
        dateFormatLayout= findViewById(R.id.lin_lay_dateFormatActivity);
        wallpaperLayout= findViewById(R.id.lin_lay_setWalllpaper);
        resetLayout= findViewById(R.id.txt_reset);
        moreAppLayout= findViewById(R.id.txt_moreApp);
        shareLayout= findViewById(R.id.txt_share);
        rateLayout= findViewById(R.id.txt_Rate);



        // All of these go to one listener, so a new row only needs its id added here and a case in
        // clickListener's switch.
        wallpaperLayout.setOnClickListener(clickListener);
        textColorLayout.setOnClickListener(clickListener);
        bgColorLayout.setOnClickListener(clickListener);
        fontLayout.setOnClickListener(clickListener);
        dateFormatLayout.setOnClickListener(clickListener);
        nightSettingText.setOnClickListener(clickListener);
        resetLayout.setOnClickListener(clickListener);
        rateLayout.setOnClickListener(clickListener);
        shareLayout.setOnClickListener(clickListener);
        moreAppLayout.setOnClickListener(clickListener);

        // Writes the size on every position change, including each step of a drag, so the last
        // position reached is what stays stored.
        textSizeSlider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider view, float oldPos, float newPos, int oldValue, int newValue)
            {
                PrefsStore.putInt(getActivity(), "PREF_TextSize", newValue);
            }
        });

    }


    private void setupPreferences() {
        // The font is stored as a file name and turned into a Typeface by FontLoader; "f0.ttf" is
        // used when nothing has been chosen yet.
        String currentTextStyle= PrefsStore.getString(getActivity(),"PREF_TextStyle","f0.ttf");
        dataText.setTypeface(FontLoader.loadTypeface(getActivity(),currentTextStyle));

        int currentTextColor = PrefsStore.getInt(getActivity(), "PREF_TEXTCOLOR", Color.WHITE);
        textColorFrame.setBackgroundColor(currentTextColor);

        int currentBgColor = PrefsStore.getInt(getActivity(), "PREF_BGCOLOR", Color.BLACK);
        bgColorFrame.setBackgroundColor(currentBgColor);

        // The stored pattern is rendered through ClockUtils.formatDate so the row shows a sample
        // date in that format rather than the pattern itself.
        dateFormatText.setText(ClockUtils.formatDate(getActivity(),
                PrefsStore.getString(getActivity(),"Dotted Digital Clock: PREF_DATEFORMAT","dd/MMM/yyyy")));

        // The maximum must be set before setValue, or a saved value above the slider's default
        // range could be clamped.
        final int textSizeMax = AppConfig.textSizeMax;
        textSizeSlider.setMaxValue(textSizeMax);
        // With no saved size the slider starts at half the maximum, using integer division; for
        // example a maximum of 41 gives 20.
        final int savedValue = PrefsStore.getInt(getActivity(),"PREF_TextSize", textSizeMax / 2);
        textSizeSlider.setValue(savedValue, true);
        // The slider sits inside a scrolling parent, so on touch-down the parent is told not to
        // steal the gesture, and on touch-up it gets scrolling back; without this a sideways drag
        // could scroll the page.
        textSizeSlider.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // The event is passed on by hand and true is returned so the slider still moves
                // while this listener consumes the touch.
                v.onTouchEvent(event);
                return true;
            }
        });

        // Glow defaults to off; the flare, falling, seconds, date and day-of-week switches below
        // default to on, and night mode and 24-hour default to off.
        boolean glow = PrefsStore.getBoolean(getActivity(), "PREF_TextGlow", false);
        if (glow) {
            glowSwitch.setChecked(true);
        } else {
            glowSwitch.setChecked(false);
        }

        glowSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch button, boolean isChecked) {
                // showInterstitialAd catches its own exceptions, so the preference is still saved
                // even if the ad call fails.
                try {
                    showInterstitialAd();
                    PrefsStore.putBoolean(getActivity(), "PREF_TextGlow", isChecked);
                    glowSwitch.setChecked(isChecked);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        boolean flare = PrefsStore.getBoolean(getActivity(), "PREF_Flare", true);
        if (flare) {
            flareSwitch.setChecked(true);
        } else {
            flareSwitch.setChecked(false);
        }

        flareSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch button, boolean isChecked) {
                try {
                    showInterstitialAd();
                    PrefsStore.putBoolean(getActivity(), "PREF_Flare", isChecked);
                    flareSwitch.setChecked(isChecked);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // This key and the date-format key carry a text prefix, unlike the other keys;
        // resetSettings must remove the exact same strings.
        boolean falling= PrefsStore.getBoolean(getActivity(), "Dotted Digital Clock: PREF_IS_FALLING_ANIM", true);
        if (falling) {
            snowSwitch.setChecked(true);
        } else {
            snowSwitch.setChecked(false);
        }

        snowSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch button, boolean isChecked) {
                try {
                    showInterstitialAd();
                    PrefsStore.putBoolean(getActivity(), "Dotted Digital Clock: PREF_IS_FALLING_ANIM", isChecked);
                    snowSwitch.setChecked(isChecked);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        boolean autoNightMode= PrefsStore.getBoolean(getActivity(), "PREF_ISNIGHT_MODE", false);
        if (autoNightMode) {
            autoChangeSwitch.setChecked(true);
        } else {
            autoChangeSwitch.setChecked(false);
        }

        autoChangeSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch button, boolean isChecked) {
                try {
                    showInterstitialAd();
                    PrefsStore.putBoolean(getActivity(), "PREF_ISNIGHT_MODE", isChecked);
                    autoChangeSwitch.setChecked(isChecked);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The text beside the switch is a sample of how 1 PM will look in the chosen mode.
        boolean hour24 = PrefsStore.getBoolean(getActivity(), "PREF_IS24HOUR", false);
        if (hour24) {
            hour24Text.setText("13:00");
            hourSwitch.setChecked(true);
        } else {
            hour24Text.setText("1:00");
            hourSwitch.setChecked(false);

        }
        hourSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch button, boolean isChecked) {
                try {
                    showInterstitialAd();
                    PrefsStore.putBoolean(getActivity(), "PREF_IS24HOUR", isChecked);
                    hourSwitch.setChecked(isChecked);
                    // Keeps the sample text in step with the switch; in 12-hour mode the text set
                    // here includes "pm", unlike the text set at load.
                    if(isChecked){
                        hour24Text.setText("13:00");
                    }else {
                        hour24Text.setText("1:00 pm");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        boolean second = PrefsStore.getBoolean(getActivity(), "PREF_IS_SECOND_SHOW", true);
        if (second) {
            secondSwitch.setChecked(true);
        } else {
            secondSwitch.setChecked(false);
        }

        secondSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch button, boolean isChecked) {
                try {
                    showInterstitialAd();
                    PrefsStore.putBoolean(getActivity(), "PREF_IS_SECOND_SHOW", isChecked);
                    secondSwitch.setChecked(isChecked);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        boolean date = PrefsStore.getBoolean(getActivity(), "PREF_IS_DATE_SHOW", true);
        if (date) {
            dateSwitch.setChecked(true);
        } else {
            dateSwitch.setChecked(false);
        }

        dateSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch button, boolean isChecked) {
                try {
                    showInterstitialAd();
                    PrefsStore.putBoolean(getActivity(), "PREF_IS_DATE_SHOW", isChecked);
                    dateSwitch.setChecked(isChecked);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        boolean day = PrefsStore.getBoolean(getActivity(), "PREF_IS_DAYWEEK_SHOW", true);
        if (day) {
            dayWeekSwitch.setChecked(true);
        } else {
            dayWeekSwitch.setChecked(false);
        }

        dayWeekSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch button, boolean isChecked) {
                try {
                    showInterstitialAd();
                    PrefsStore.putBoolean(getActivity(), "PREF_IS_DAYWEEK_SHOW", isChecked);
                    dayWeekSwitch.setChecked(isChecked);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


        /**
         * Assigned as a field initializer, so it already exists when onCreate runs and bindViews
         * can attach it to every row.
         */
        View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                   // Wallpaper, font, date format, share, rate, more apps and night setting do not
                   // call showInterstitialAd; only text colour, background colour and reset do.
                   case R.id.lin_lay_setWalllpaper://Wallpaper
                       setScreenName("Dotted Digital Clock: Open Wallpaper");
                       openWallpaperPicker();
                        break;

                    case R.id.lin_lay_textColor://TextColor
                        showInterstitialAd();
                        setScreenName("Dotted Digital Clock: Text Color");
                        showTextColorPicker();
                        break;

                    case R.id.lin_lay_bgColor://BgColor
                        showInterstitialAd();
                        setScreenName("Dotted Digital Clock: BG Color");
                        showBgColorPicker();
                        break;

                    case R.id.lin_lay_FontActivity://FontStyle
                        setScreenName("Dotted Digital Clock: Font Style");
                        openFontStyle();
                        break;

                    case R.id.lin_lay_dateFormatActivity://DateFormat
                        try {
                            setScreenName("Dotted Digital Clock: DateFormat Style");
                            Intent dateIntent = new Intent(getActivity(), DateFormatActivity.class);
                            // Uses the same request code as the font screen; onActivityResult
                            // ignores the code and refreshes both values whichever screen returns.
                            startActivityForResult(dateIntent, 10101);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case R.id.txt_share://Share
                        setScreenName("Dotted Digital Clock: Share");
                        // Sharing, rating and more-apps all work from the package name or the
                        // activity alone, with no stored settings involved.
                        ClockUtils.shareApp(getActivity(),getPackageName());
                        break;

                    case R.id.txt_Rate://Rate
                        setScreenName("Dotted Digital Clock: Rate");
                        new StoreLinks().rateApp(getActivity(),getPackageName());
                        break;

                    case R.id.txt_moreApp://MoreApps
                        setScreenName("Dotted Digital Clock: MoreApp");
                        new StoreLinks().showMoreApps(getActivity());
                        break;


                    case R.id.txt_reset:
                        // Setting the counter to 6 means the increment in showInterstitialAd
                        // reaches 7, and 7 % 7 == 0, so a loaded interstitial is shown right after
                        // reset.
                        AppConfig.adClickCount=6;
                        showInterstitialAd();
                        setScreenName("Dotted Digital Clock: Reset");
                        resetSettings();
                        break;

                    case R.id.txt_night_setting:
                        showNightSettingDialog();
                        break;

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Builds a full-width night-mode dialog that the back key and outside taps cannot close; only
     * the close icon or Done close it. The colour and both times are saved as soon as each is
     * picked, so Done does not save anything itself.
     */
    private void showNightSettingDialog() {
        try {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_night_setting_layout);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            ImageView cancelDialog = dialog.findViewById(R.id.img_cancel);
            final FrameLayout nightColorFrame = dialog.findViewById(R.id.frame_night_color);
            final TextView fromTimeText = dialog.findViewById(R.id.txt_from_time);
            final TextView toTimeText = dialog.findViewById(R.id.txt_to_time);
            TextView done = dialog.findViewById(R.id.txt_done);


            cancelDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Same trick as reset: with the counter at 6, the next counted call reaches 7
                    // and shows a loaded interstitial.
                    AppConfig.adClickCount=6;
                    showInterstitialAd();
                }
            });

            nightColorFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // With no saved night colour, the picker starts from the NightModeColor
                        // resource.
                        int currentColor = PrefsStore.getInt(getActivity(),"PREF_NIGHTCOLOR",getResources().getColor(R.color.NightModeColor));
                        ColorPickerDialog.OnColorPickedListener colorPickedListener = new ColorPickerDialog.OnColorPickedListener() {
                            @Override
                            public void onColorPicked(int color) {
                                int red = Color.red(color);
                                int green = Color.green(color);
                                int blue = Color.blue(color);
                                // Alpha is dropped by rebuilding the colour from its red, green
                                // and blue parts, so for example 0x80FF0000 is stored as
                                // 0xFFFF0000; the preview swatch still gets the colour exactly as
                                // picked.
                                int opaqueColor = Color.rgb(red, green, blue);
                                PrefsStore.putInt(getActivity(), "PREF_NIGHTCOLOR", opaqueColor);
                                nightColorFrame.setBackgroundColor(color);
                            }
                        };
                        new ColorPickerDialog(getActivity(), currentColor, colorPickedListener).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            fromTimeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The current time is read here, but the stored start time read just after
                        // takes its place before the picker opens.
                        Calendar c = Calendar.getInstance();
                        fromHour = c.get(Calendar.HOUR_OF_DAY);
                        fromMinute = c.get(Calendar.MINUTE);


                        // The picker opens on the saved start time, or 18:00 if none is stored.
                        fromHour = PrefsStore.getInt(getActivity(), "PREF_FROM_NIGHT_HOUR", 18);
                        fromMinute = PrefsStore.getInt(getActivity(), "PREF_FROM_NIGHT_MIN", 0);
                        // Launch Time Picker Dialog
                        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(),
                                new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker view, int hourOfDay,
                                                          int minute) {
                                        DebugLog.log("Selected:", hourOfDay +":"+minute);
                                        // The fields take the picked time before the check, so a
                                        // rejected time is still what the next picker in this
                                        // dialog would have stored in the fields.
                                        fromHour= hourOfDay;
                                        fromMinute=minute;
                                        // A start time is accepted only from 18:00 to 23:59; for
                                        // example 19:30 is saved and shown, while 17:45 shows a
                                        // toast and nothing is stored.
                                        if (hourOfDay>=18 && minute>=0) {
                                            // Built without zero padding, so 19:05 becomes "19:5"
                                            // before ClockUtils.formatTime renders it for display.
                                            String reminderTime = hourOfDay + ":" + minute ;
                                            DebugLog.log("Time", "Valid");
                                            fromTimeText.setText(ClockUtils.formatTime(reminderTime));
                                            PrefsStore.putInt(getActivity(),"PREF_FROM_NIGHT_HOUR", hourOfDay);
                                            PrefsStore.putInt(getActivity(),"PREF_FROM_NIGHT_MIN", minute);

                                        }else {
                                            DebugLog.log("Time", "InValid Reselect Time");
                                            Toast.makeText(getActivity(),"Please select Time Between 6 PM To 12 AM",Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }, fromHour, fromMinute,
                                false);
                        timePickerDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            toTimeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Calendar c = Calendar.getInstance();
                        toHour = c.get(Calendar.HOUR_OF_DAY);
                        toMinute = c.get(Calendar.MINUTE);
                        DebugLog.log("Current:", toHour +":"+toMinute);


                        // The picker opens on the saved end time, or 6:00 if none is stored.
                        toHour = PrefsStore.getInt(getActivity(), "PREF_TO_NIGHT_HOUR", 6);
                        toMinute = PrefsStore.getInt(getActivity(), "PREF_TO_NIGHT_MIN", 0);
                        // Launch Time Picker Dialog
                        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(),
                                new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker view, int hourOfDay,
                                                          int minute) {
                                            toHour= hourOfDay;
                                            toMinute=minute;
                                        // An end time is accepted only from 0:00 to 5:59; for
                                        // example 5:30 is saved, while 6:00 shows a toast, so the
                                        // default end time itself would be rejected if confirmed
                                        // unchanged.
                                        if (hourOfDay < 6 && minute>=0) {
                                            DebugLog.log("Time", "Valid Night");
                                            String reminderTime = hourOfDay + ":" + minute;
                                            // Also shows the raw picked hour and minute as a toast
                                            // before the formatted text is set.
                                            Toast.makeText(getActivity(), hourOfDay + ":" + minute, Toast.LENGTH_SHORT).show();
                                            toTimeText.setText(ClockUtils.formatTime(reminderTime));

                                            PrefsStore.putInt(getActivity(), "PREF_TO_NIGHT_HOUR", hourOfDay);
                                            PrefsStore.putInt(getActivity(), "PREF_TO_NIGHT_MIN", minute);

                                        }else {
                                            DebugLog.log("Time", "InValid Reselect Time");
                                            Toast.makeText(getActivity(),"Please select Time Between 12 AM To 6 AM",Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }, toHour, toMinute,
                                false);
                        timePickerDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The dialog is shown only after every listener is attached, so no tap can arrive
            // before its handler exists.
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The chosen font is not returned in the result Intent; onActivityResult reads it back from
     * PrefsStore instead.
     */
    public void openFontStyle() {
        Intent intent = new Intent(getActivity(), FontStyleActivity.class);
        startActivityForResult(intent, 10101);
    }

    /**
     * Removes seventeen keys so each getter falls back to its default value, then reloads the
     * screen. The night colour key is not among them, so it keeps its value after a reset.
     */
    public void resetSettings() {

        PrefsStore.remove(getActivity(), "PREF_BGCOLOR");
        PrefsStore.remove(getActivity(), "PREF_TEXTCOLOR");
        PrefsStore.remove(getActivity(), "PREF_TextSize");
        PrefsStore.remove(getActivity(), "PREF_TextGlow");
        PrefsStore.remove(getActivity(), "PREF_TextStyle");
        PrefsStore.remove(getActivity(), "PREF_Flare");
        PrefsStore.remove(getActivity(), "Dotted Digital Clock: PREF_IS_FALLING_ANIM");
        PrefsStore.remove(getActivity(), "Dotted Digital Clock: PREF_DATEFORMAT");
        PrefsStore.remove(getActivity(), "PREF_ISNIGHT_MODE");
        PrefsStore.remove(getActivity(), "PREF_IS24HOUR");
        PrefsStore.remove(getActivity(), "PREF_IS_SECOND_SHOW");
        PrefsStore.remove(getActivity(), "PREF_IS_DATE_SHOW");
        PrefsStore.remove(getActivity(), "PREF_IS_DAYWEEK_SHOW");
        PrefsStore.remove(getActivity(), "PREF_FROM_NIGHT_HOUR");
        PrefsStore.remove(getActivity(), "PREF_FROM_NIGHT_MIN");
        PrefsStore.remove(getActivity(), "PREF_TO_NIGHT_HOUR");
        PrefsStore.remove(getActivity(), "PREF_TO_NIGHT_MIN");

        // Re-running setupPreferences redraws every control from the defaults and attaches fresh
        // listeners to the switches and slider.
        setupPreferences();
        Toast.makeText(this,"Reset successfully.",Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs for any request and result code, including a cancel, because it only re-reads stored
     * values and cannot show anything wrong if nothing changed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        try {
            // Font and date format are the two values changed in other screens, so they are the
            // ones refreshed here.
            String currentTextStyle= PrefsStore.getString(getActivity(),"PREF_TextStyle","f0.ttf");
            dataText.setTypeface(FontLoader.loadTypeface(getActivity(),currentTextStyle));
            dateFormatText.setText(ClockUtils.formatDate(getActivity(),
                    PrefsStore.getString(getActivity(),"Dotted Digital Clock: PREF_DATEFORMAT","dd/MMM/yyyy")));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Refreshed in its own try so a failure loading the font or date cannot stop the colour
        // swatch from updating.
        try {
            int currentBgColor = PrefsStore.getInt(getActivity(), "PREF_BGCOLOR", Color.BLACK);
            bgColorFrame.setBackgroundColor(currentBgColor);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Opens a colour picker that starts on the stored background colour, or black by default, and
     * saves the opaque version of the picked colour.
     */
    private void showBgColorPicker() {
        try {
            int currentBgColor = PrefsStore.getInt(getActivity(), "PREF_BGCOLOR", Color.BLACK);
            OnColorPickedListener colorPickedListener = new ColorPickerDialog.OnColorPickedListener() {
                @Override
                public void onColorPicked(int color) {
                    int red = Color.red(color);
                    int green = Color.green(color);
                    int blue = Color.blue(color);
                    int opaqueColor = Color.rgb(red, green, blue);
                    PrefsStore.putInt(getActivity(), "PREF_BGCOLOR", opaqueColor);
                    bgColorFrame.setBackgroundColor(color);
                }
            };
            new ColorPickerDialog(getActivity(), currentBgColor, colorPickedListener).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Works like showBgColorPicker, but uses the text-colour key and swatch, with white as the
     * default.
     */
    private void showTextColorPicker() {
        try {
            int currentTextColor = PrefsStore.getInt(getActivity(), "PREF_TEXTCOLOR", Color.WHITE);

            OnColorPickedListener colorPickedListener = new ColorPickerDialog.OnColorPickedListener() {
                @Override
                public void onColorPicked(int color) {
                    int red = Color.red(color);
                    int green = Color.green(color);
                    int blue = Color.blue(color);
                    int opaqueColor = Color.rgb(red, green, blue);
                    PrefsStore.putInt(getActivity(), "PREF_TEXTCOLOR", opaqueColor);
                    textColorFrame.setBackgroundColor(color);
                }
            };
            new ColorPickerDialog(getActivity(), currentTextColor, colorPickedListener).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Opens the system live-wallpaper preview with this app's ClockLiveWallpaperService already
     * selected; if no activity handles the intent, the exception is caught and printed.
     */
    private void openWallpaperPicker() {
        try {
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(getActivity(),
                            ClockLiveWallpaperService.class));
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Adds a smart banner to the layout container and sets up one reusable interstitial. Only a
     * missing resource is caught here, so other failures reach onCreate.
     */
    private void setupAds() {
        try {
            final LinearLayout adContainer = findViewById(R.id.layout);
            bannerAd = new AdView(this);
            bannerAd.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
            bannerAd.setAdSize(AdSize.SMART_BANNER);
            bannerAd.loadAd(buildAdRequest(getActivity()));
            adContainer.addView(bannerAd);

            // With no network the banner space is hidden straight away; the listener below makes
            // it visible again if an ad loads later.
            if(!ClockUtils.isNetworkAvailable(getActivity())){
                adContainer.setVisibility(View.GONE);
            }
            bannerAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }

                @Override
                public void onAdLoaded() {
                    adContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdOpened() {
                }
            });

            interstitialAd = new InterstitialAd(getActivity());
            interstitialAd.setAdUnitId(getResources().getString(R.string.int_ad_unit_id));
            // Reloading when the ad is closed means an interstitial is usually ready for the next
            // seventh counted action.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    loadInterstitialAd();
                }
            });

            loadInterstitialAd();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }




    /**
     * Requests a new interstitial only when none is loading or loaded, so repeated calls from
     * showInterstitialAd do not start overlapping requests.
     */
    private void loadInterstitialAd() {
        try {
            if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                interstitialAd.loadAd(buildAdRequest(getActivity()));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If no ad is ready, this only starts a load and leaves the counter as it is, so counting
     * resumes once an ad has loaded.
     */
    private void showInterstitialAd() {
        try {
            if (interstitialAd == null || !interstitialAd.isLoaded()) {
                loadInterstitialAd();
            } else if (++AppConfig.adClickCount % 7 == 0) {
                adProgressDialog.show();
                // The Handler is created on the UI thread, so the dismiss and show calls run on
                // that thread 800 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adProgressDialog.dismiss();
                        interstitialAd.show();
                    }
                }, 800);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The banner is paused before the activity's own pause and resumed after its own resume, so
     * the ad only runs while the screen is in the foreground.
     */
    @Override
    public void onPause() {
        try {
            if (bannerAd != null)
                bannerAd.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (bannerAd != null)
                bannerAd.resume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Destroys the banner before the activity goes away; the interstitial gets no matching
     * cleanup.
     */
    @Override
    public void onDestroy() {
        try {
            if (bannerAd != null)
                bannerAd.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
