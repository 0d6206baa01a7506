/*
 * Draws a digital clock wallpaper whose time, optional seconds, AM/PM marker, weekday and date
 * come from preferences, with animated sprite layers on top. When the surface changes size, the
 * engine rebuilds its falling-tile and flare sprites with random start points and looping
 * animations, then calls tick. Each tick draws one frame through drawClock and, while the engine
 * is visible, posts itself again every 40 ms through one shared Handler. Hiding the engine,
 * destroying the surface or destroying the engine removes the pending callback, which stops the
 * loop. The outer fields (screen size, font size, tiles, falling sprites) are shared by every
 * engine this service creates.
 */
package com.quanotra.leddigitalclock.Dashboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import app.clock.common.sprite.FallingSprite;
import clock.core.app.util.AppConfig;
import clock.core.app.util.ClockUtils;
import clock.core.app.util.DebugLog;
import clock.core.app.util.FontLoader;
import clock.core.app.util.PrefsStore;

import com.quanotra.dottedclock.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class ClockLiveWallpaperService extends WallpaperService {
    /**
     * Built with no Looper argument, so it binds to the thread that constructs the service; every
     * frame posted through it runs on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * Reassigned from the font preference on every frame in drawClock; being static, it is shared
     * by all instances of the service.
     */
    static Typeface typeface;
    /**
     * screenWidth and screenHeight are written in onSurfaceChanged and again from the canvas on
     * each frame; the flare trajectories read screenHeight after onSurfaceChanged has set it.
     */
    int screenHeight;
    int screenWidth;
    boolean previewMode;
    boolean offsetChanged;
    /**
     * Holds the size found by the last successful font search, so a frame where no size fits
     * reuses the previous value; it starts at 0.
     */
    float fontSize = 0.0f;
    /**
     * Replaced in onSurfaceChanged by the larger surface side divided by 20, for example 1920 / 20
     * = 96 for a 1080x1920 surface.
     */
    private int fallCount = 10;
    /**
     * The two tiles are separate Drawable instances from the same resource, each with its own
     * bounds; even-indexed falling sprites use the first tile and odd-indexed ones use the second.
     */
    private Drawable squareTileA;
    private Drawable squareTileB;
    /**
     * One [x, y] start point per falling sprite, parallel to fallingSprites; rows are filled only
     * while the falling-animation preference is on.
     */
    private int[][] fallPositions;
    private final List<Drawable> fallingSprites = new ArrayList<>();

    @Override
    public Engine onCreateEngine() {
        // Each call returns a new engine, and all of them work on the outer fields of this
        // service.
        return new ClockEngine();
    }

    private class ClockEngine extends Engine {
        /**
         * Surface width from the last onSurfaceChanged, used in drawFlare as the numerator of the
         * scale ratio.
         */
        private int canvasWidth;
        float scale = 1.0f;
        /**
         * Moves one fifth of the remaining distance on each frame: with a target of 100 and a
         * start of 0 it reads 20, 36, 48.8 over three frames.
         */
        private float smoothOffset;
        private float targetOffset;
        /**
         * Gates reposting in tick, so once it is false the frame loop stops after the current
         * frame.
         */
        private boolean visible;
        private int mode = 1;
        /**
         * 0 when the surface is taller than wide, 1 when wider than tall; a square surface keeps
         * the previous value.
         */
        private int orientation;
        /**
         * The same Runnable instance is posted and removed, so removeCallbacks cancels exactly the
         * frames that tick scheduled.
         */
        private final Runnable drawRunnable = new Runnable() {
            @Override
            public void run() {
                tick();
            }
        };
        private int scaledWidth = 1;
        /**
         * The counts are reset to 8, 6 and 6 in onSurfaceChanged. Until then the lists are empty
         * and the position arrays are null, so the draw loops throw and drawFlare's catch drops
         * the sprites for that frame.
         */
        private int sprite1Count = 8;
        private int sprite1Positions[][];
        private int sprite2Count = 0;
        private int sprite2Positions[][];
        private int sprite3Count = 0;
        private int sprite3Positions[][];
        /**
         * Each list is indexed in parallel with its position array and must hold at least as many
         * entries as its count.
         */
        private final List<Drawable> sprites1 = new ArrayList<>();
        private final List<Drawable> sprites2 = new ArrayList<>();
        private final List<Drawable> sprites3 = new ArrayList<>();
        /**
         * Loaded once per engine and shared by every sprite in its group, so setting the bounds
         * once here covers the whole group.
         */
        private final Drawable flareDrawable1;
        private final Drawable flareDrawable2;
        private final Drawable flareDrawable3;

        /**
         * Runs when the service creates the engine; it loads the three flare drawables and the two
         * tiles at their intrinsic sizes. Because the tiles go into outer fields, each new engine
         * replaces the tiles of any earlier one.
         */
        public ClockEngine() {
            this.flareDrawable1 = getResources().getDrawable(R.drawable.pikari1);
            this.flareDrawable2 = getResources().getDrawable(R.drawable.pikari2);
            this.flareDrawable3 = getResources().getDrawable(R.drawable.pikari0);
            this.flareDrawable1.setBounds(0, 0, this.flareDrawable1.getIntrinsicWidth(), this.flareDrawable1.getIntrinsicHeight());
            this.flareDrawable2.setBounds(0, 0, this.flareDrawable2.getIntrinsicWidth(), this.flareDrawable2.getIntrinsicHeight());
            this.flareDrawable3.setBounds(0, 0, this.flareDrawable3.getIntrinsicWidth(), this.flareDrawable3.getIntrinsicHeight());

            squareTileA = getApplicationContext().getResources().getDrawable(R.drawable.square3x3);
            squareTileA.setBounds(0, 0, squareTileA.getIntrinsicWidth(), squareTileA.getIntrinsicHeight());
            squareTileB = getApplicationContext().getResources().getDrawable(R.drawable.square3x3);
            squareTileB.setBounds(0, 0, squareTileB.getIntrinsicWidth(), squareTileB.getIntrinsicHeight());
        }

        /**
         * Each sprite is drawn by saving the canvas, translating to its start point, drawing and
         * restoring, so one sprite's offset never carries over to the next. Any exception ends the
         * flare pass for that frame without affecting the clock drawn earlier.
         */
        private void drawFlare(Canvas canvas) {
            try {
                // eases the offset toward its target on every frame
                float current = this.smoothOffset;
                this.smoothOffset = current + (this.targetOffset - current) / 5.0f;
                // A nonzero orientation returns here, so the scale and sprite steps below run only
                // while orientation is 0.
                if (this.orientation != 0) {
                    if (this.orientation == 1) {
                        canvas.save();
                        canvas.restore();
                    }
                    return;
                }
                this.scaledWidth = canvas.getWidth();
                if (this.orientation == 0) {
                    // Worked case: canvasWidth 1080 on a 1080-wide canvas gives a ratio of 1, so
                    // scale = 780 / 480 = 1.625 and scaledWidth becomes 1755.
                    this.scale = (float) ((double) this.canvasWidth / this.scaledWidth) * 780.0f / 480.0f;
                } else if (this.orientation == 1) {
                    this.scale = (float) ((double) this.canvasWidth / this.scaledWidth) * 780.0f / 800.0f;
                }
                this.scaledWidth = (int) (canvas.getWidth() * this.scale);
                if (this.mode == 1) {
                    canvas.save();
                    canvas.translate((this.smoothOffset * 4.0f) / 20.0f, 0.0f);
                    canvas.restore();
                    canvas.save();
                    canvas.translate((this.smoothOffset * 6.0f) / 20.0f, this.scaledWidth * 23 / 100);
                    canvas.restore();
                } else if (this.mode == 2) {
                    canvas.save();
                }
                canvas.save();
                canvas.translate((this.smoothOffset * 15.0f) / 20.0f, this.scaledWidth * 60 / 100);
                canvas.restore();
                // Draw order is group 1, then 2, then 3, so later groups paint over earlier ones.
                for (int i = 0; i < this.sprite1Count; i++) {
                    Drawable drawable = this.sprites1.get(i);
                    canvas.save();
                    canvas.translate(this.sprite1Positions[i][0], this.sprite1Positions[i][1]);
                    drawable.draw(canvas);
                    canvas.restore();
                }
                for (int i = 0; i < this.sprite2Count; i++) {
                    Drawable drawable = this.sprites2.get(i);
                    canvas.save();
                    canvas.translate(this.sprite2Positions[i][0], this.sprite2Positions[i][1]);
                    drawable.draw(canvas);
                    canvas.restore();
                }
                for (int i = 0; i < this.sprite3Count; i++) {
                    Drawable drawable = this.sprites3.get(i);
                    canvas.save();
                    canvas.translate(this.sprite3Positions[i][0], this.sprite3Positions[i][1]);
                    drawable.draw(canvas);
                    canvas.restore();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Reads every preference on each call, so a changed setting shows up on the next tick
         * without rebuilding the engine.
         */
        void drawClock() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                // Captured once, so the time, seconds, marker, weekday and date all describe the
                // same instant.
                Calendar calendar = Calendar.getInstance();
                // lockCanvas returns null when the surface is not available. In that case the
                // clock block and the flare are skipped and nothing is posted.
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    screenWidth = canvas.getWidth();
                    screenHeight = canvas.getHeight();
                    Context applicationContext = getApplicationContext();
                    boolean use24Hour = PrefsStore.getBoolean(applicationContext, "PREF_IS24HOUR", false);
                    String dateFormat = PrefsStore.getString(applicationContext, "Dotted Digital Clock: PREF_DATEFORMAT", "dd/MMM/yyyy");
                    boolean showSeconds = PrefsStore.getBoolean(applicationContext, "PREF_IS_SECOND_SHOW", true);
                    boolean textGlow = PrefsStore.getBoolean(applicationContext, "PREF_TextGlow", false);
                    boolean showDate = PrefsStore.getBoolean(applicationContext, "PREF_IS_DATE_SHOW", true);
                    boolean showDayOfWeek = PrefsStore.getBoolean(applicationContext, "PREF_IS_DAYWEEK_SHOW", true);
                    boolean nightMode = PrefsStore.getBoolean(applicationContext, "PREF_ISNIGHT_MODE", false);
                    // The night colors apply only when the night-mode preference is on and
                    // ClockUtils reports night time; otherwise the normal colors are used.
                    boolean isNightTime = ClockUtils.isNightTime(applicationContext);
                    // Defaults to half of AppConfig.textSizeMax when the preference is unset.
                    int textSize = PrefsStore.getInt(getApplicationContext(), "PREF_TextSize", AppConfig.textSizeMax / 2);
                    int textColor;
                    if (nightMode && isNightTime) {
                        canvas.drawColor(Color.BLACK);
                        textColor = PrefsStore.getInt(applicationContext, "PREF_NIGHTCOLOR", applicationContext.getResources().getColor(R.color.NightModeColor));
                    } else {
                        // The resource color is filled first and the preference color over it; an
                        // opaque preference color hides the first fill, and a translucent one
                        // blends with it.
                        canvas.drawColor(getApplicationContext().getResources().getColor(R.color.background_color));
                        int backgroundColor = PrefsStore.getInt(applicationContext, "PREF_BGCOLOR", Color.BLACK);
                        canvas.drawColor(backgroundColor);
                        textColor = PrefsStore.getInt(applicationContext, "PREF_TEXTCOLOR", Color.WHITE);
                    }
                    int height = canvas.getHeight();
                    Paint paint = new Paint();
                    try {
                        // The font file name comes from preferences and defaults to "f0.ttf"; it
                        // is reloaded on every frame.
                        typeface = FontLoader.loadTypeface(applicationContext, PrefsStore.getString(applicationContext, "PREF_TextStyle", "f0.ttf"));
                        paint.setAntiAlias(true);
                        paint.setTypeface(typeface);
                        // Worked case: text size 200 on a 1920-high canvas gives min = 160, so the
                        // search starts at 80 and counts down until "00:00" measures at most 160
                        // px. If nothing fits down to 10, fontSize keeps its previous value.
                        float min = Math.min(textSize, height) * 0.8f;
                        for (int i = (int) min / 2; i >= 10; i--) {
                            float size = i;
                            paint.setTextSize(size);
                            if (paint.measureText("00:00") <= min) {
                                fontSize = size;
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    paint.setColor(textColor);
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setTextSize(fontSize);
                    if (textGlow) {
                        // Glow radius is a tenth of the font size (120 gives 12 px), with no
                        // offset and the text color.
                        paint.setShadowLayer(fontSize / 10.0f, 0.0f, 0.0f, textColor);
                    }
                    int centerX = canvas.getWidth() / 2;
                    // Centers the text vertically: ascent is negative and descent positive, so
                    // with ascent -90 and descent 20 the baseline lands 35 px below the canvas
                    // center.
                    int baselineY = (int) (canvas.getHeight() / 2 - (paint.descent() + paint.ascent()) / 2.0f);
                    // Neither pattern pads the hour, so 09:05 shows as "9:05"; "h" gives hours 1
                    // to 12 and "H" gives 0 to 23.
                    String time = new SimpleDateFormat(use24Hour ? "H:mm" : "h:mm").format(calendar.getTime());

                    canvas.drawText(time, centerX, baselineY, paint);

                    Rect rect = new Rect();
                    // The height of the first three characters ("9:0" or "12:") is the time's
                    // glyph height, used to place the marker and weekday above the time.
                    paint.getTextBounds(time, 0, 3, rect);
                    int timeHeight = rect.bottom - rect.top;
                    paint.setColor(textColor);
                    if (textGlow) {
                        // A smaller glow radius for the smaller text drawn next.
                        paint.setShadowLayer(fontSize / 15.0f, 0.0f, 0.0f, textColor);
                    }
                    // Half the width of the centered time; adding it to centerX gives the time's
                    // right edge, where the seconds and marker start.
                    float halfTimeWidth = paint.measureText(time) / 2.0f;
                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.setTextSize(fontSize / 5.0f);
                    paint.setStyle(Paint.Style.FILL);
                    // The height of "00" at one fifth of the font size is the line step used to
                    // space the small rows.
                    paint.getTextBounds("00", 0, 2, rect);
                    int smallHeight = rect.bottom - rect.top;
                    if (showSeconds) {
                        String seconds = new SimpleDateFormat("ss").format(calendar.getTime());
                        // Left-aligned at the time's right edge and lowered by half the small
                        // text's descent.
                        canvas.drawText(seconds, centerX + halfTimeWidth, baselineY + paint.descent() / 2.0f, paint);
                    }
                    if (!use24Hour) {
                        String amPm = new SimpleDateFormat(" a").format(calendar.getTime());
                        // The " a" pattern includes a leading space, so " AM" has length 3 and is
                        // replaced as well. Any marker longer than one character becomes a fixed
                        // AM or PM.
                        if (amPm.length() > 2) {
                            if (calendar.get(Calendar.HOUR_OF_DAY) < 12) {
                                amPm = "AM";
                            } else {
                                amPm = "PM";
                            }
                        }
                        // Same x as the seconds, raised by the time's height less one small line,
                        // which puts it near the top of the time.
                        canvas.drawText(amPm, halfTimeWidth + centerX, baselineY - timeHeight + smallHeight, paint);
                    }
                    if (showDayOfWeek) {
                        String dayOfWeek = new SimpleDateFormat("EEEE").format(calendar.getTime());
                        paint.setTextAlign(Paint.Align.CENTER);
                        // Centered two small line heights above the top of the time.
                        canvas.drawText(dayOfWeek, centerX, baselineY - timeHeight - smallHeight * 2, paint);
                    }
                    if (showDate) {
                        DebugLog.log("dateFormatStr", "dateFormatStr=" + dateFormat);
                        // The pattern comes from preferences. An invalid pattern throws
                        // IllegalArgumentException, which the outer catch reports, so the tiles
                        // and flare are skipped for that frame but the canvas is still posted.
                        String date = new SimpleDateFormat(dateFormat).format(calendar.getTime());
                        paint.setTextAlign(Paint.Align.CENTER);
                        // Centered three small line heights below the time's baseline.
                        canvas.drawText(date, centerX, smallHeight * 3 + baselineY, paint);
                    }
                    // The sprites were built for the value this preference had in
                    // onSurfaceChanged; if it has been switched on since, the list is empty and
                    // the catch below skips the tiles until the next onSurfaceChanged.
                    boolean fallingAnim = PrefsStore.getBoolean(getApplicationContext(), "Dotted Digital Clock: PREF_IS_FALLING_ANIM", true);
                    if (fallingAnim) {
                        try {
                            for (int i = 0; i < fallCount; i++) {
                                Drawable drawable = fallingSprites.get(i);
                                canvas.save();
                                canvas.translate(fallPositions[i][0], fallPositions[i][1]);
                                drawable.draw(canvas);
                                canvas.restore();
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }
                // Read outside the canvas-null block, so the null check is repeated here.
                boolean flare = PrefsStore.getBoolean(getApplicationContext(), "PREF_Flare", true);
                if (flare && canvas != null) {
                    drawFlare(canvas);
                }
            } catch (Throwable e) {
                // a failed frame is reported and dropped; the canvas is still released below
                e.printStackTrace();
            } finally {
                // Only a canvas that was actually locked is posted back.
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }

        /**
         * Removing before reposting keeps at most one pending frame even though tick is also
         * called from the offset, surface and visibility callbacks; 40 ms gives about 25 frames a
         * second.
         */
        void tick() {
            drawClock();
            handler.removeCallbacks(drawRunnable);
            if (visible) {
                handler.postDelayed(drawRunnable, 40);
            }
        }

        @Override
        public final void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            setTouchEventsEnabled(true);
            previewMode = isPreview();
            offsetChanged = false;
        }

        @Override
        public final void onDestroy() {
            super.onDestroy();
            if (previewMode) {
                offsetChanged = true;
            }
            this.visible = false;
            handler.removeCallbacks(drawRunnable);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
            if (!previewMode) {
                offsetChanged = true;
            }
            tick();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            super.onSurfaceChanged(surfaceHolder, format, width, height);
            screenWidth = width;
            screenHeight = height;
            try {
                boolean fallingAnim = PrefsStore.getBoolean(getApplicationContext(), "Dotted Digital Clock: PREF_IS_FALLING_ANIM", true);
                Random random = new Random();
                LinearInterpolator linearInterpolator = new LinearInterpolator();
                // One falling tile per 20 px of the longer side, for example 96 tiles for
                // 1080x1920.
                fallCount = Math.max(width, height) / 20;

                fallPositions = new int[fallCount][];
                // Cleared before refilling so sprites from an earlier size do not pile up.
                fallingSprites.clear();

                if (fallingAnim) {
                    for (int i = 0; i < fallCount; i++) {
                        // Horizontal drift is height/10 minus a random value below height/5; for a
                        // height of 1920 that is between -191 and 192 px, while each tile falls
                        // from 0 to height + 30.
                        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, height / 10 - random.nextInt(height / 5), 0.0f, height + 30);
                        // Each fall takes between 10 and 15 times the height in milliseconds, so
                        // 19200 to 28799 ms for a height of 1920.
                        translateAnimation.setDuration(10*height + random.nextInt(height *5));
                        translateAnimation.setRepeatCount(Animation.INFINITE);
                        // The constructor takes absolute pixel values, so the sizes passed here do
                        // not change the deltas.
                        translateAnimation.initialize(10, 10, 10, 10);
                        translateAnimation.setInterpolator(linearInterpolator);
                        // x is random in [0, width - 30) and y starts at -30, just above the top
                        // edge.
                        fallPositions[i] = new int[]{random.nextInt(width - 30), -30};
                        if (i % 2 == 0)
                            fallingSprites.add(new FallingSprite(squareTileA, translateAnimation));
                        else
                            fallingSprites.add(new FallingSprite(squareTileB, translateAnimation));
                        // A random delay below 20 times the height in milliseconds staggers the
                        // tiles so they do not all fall together.
                        translateAnimation.setStartOffset(random.nextInt(height * 20));
                        translateAnimation.startNow();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A square surface matches neither test and keeps the previous orientation.
            if (width < height) {
                orientation = 0;
            }
            if (width > height) {
                orientation = 1;
            }

            Random random = new Random();
            LinearInterpolator linearInterpolator = new LinearInterpolator();
            sprite1Count = 8;
            sprite2Count = 6;
            sprite3Count = 6;
            sprite1Positions = new int[sprite1Count][];
            sprite2Positions = new int[sprite2Count][];
            sprite3Positions = new int[sprite3Count][];
            this.canvasWidth = width;

            sprites1.clear();
            sprites2.clear();
            sprites3.clear();
            for (int i = 0; i < sprite1Count; i++) {
                // Maps a random 0 or 1 to -1 or +1, which picks the horizontal direction of the
                // sweep.
                int direction = random.nextInt(2);
                if (direction == 0) {
                    direction = -1;
                }
                // x runs from (-width - 100) * direction to direction * (width + 50), so a flare
                // crosses the whole screen from off-screen to off-screen: -1180 to 1130 for a
                // width of 1080 moving right. y runs from a random point below one third of the
                // height toward the upper part of the screen.
                TranslateAnimation translateAnimation = new TranslateAnimation((-width - 100) * direction, direction * (width + 50), screenHeight / 3 + random.nextInt(height), screenHeight / 6 + random.nextInt(height) / 3);
                // Lasts between 10 and 80 times the height in milliseconds.
                translateAnimation.setDuration(random.nextInt(height * 70) + height * 10);
                translateAnimation.initialize(10, 10, 10, 10);
                translateAnimation.setInterpolator(linearInterpolator);
                long duration1 = 5000;
                long duration2 = 10000;
                translateAnimation.setRepeatCount(Animation.INFINITE);

                // Per index, duration2 sets the grow time and duration1 the shrink time, and each
                // matched pair has duration2 twice duration1; an unmatched index keeps 5000 and
                // 10000.
                if( i == 0 ) {
                    duration1 = 5000;    duration2 = 10000;
                }
                if( i == 1 ) {
                    duration1 = 6000;    duration2 = 12000;
                }
                if( i == 2 ) {
                    duration1 = 7000;    duration2 = 14000;
                }
                if( i == 3 ) {
                    duration1 = 8000;    duration2 = 16000;
                }
                if( i == 4 ) {
                    duration1 = 9000;    duration2 = 18000;
                }
                if( i == 5 ) {
                    duration1 = 10000;    duration2 = 20000;
                }
                if( i == 5 ) {
                    duration1 = 11000;    duration2 = 22000;
                }
                if( i == 6 ) {
                    duration1 = 12000;    duration2 = 24000;
                }
                if( i == 7 ) {
                    duration1 = 13000;    duration2 = 26000;
                }
                        // grow scales from 0 to 2 over duration2 and shrink from 2 to 0 over
                        // duration1, starting duration1 in, both about the pixel point (100, 100).
                        // With false, each child keeps its own interpolator, and the set applies
                        // all three together: at index 0 a flare grows for 10 s while shrinking
                        // from 5 s on as it moves.
                        ScaleAnimation grow = new ScaleAnimation(0.0f, 2.0f, 0.0f, 2.0f, 100.0f, 100.0f);
                        grow.setDuration(duration2);
                        grow.setRepeatCount(Animation.INFINITE);
                        ScaleAnimation shrink = new ScaleAnimation(2.0f, 0.0f, 2.0f, 0.0f, 100.0f, 100.0f);
                        shrink.setDuration(duration1);
                        shrink.setStartOffset(duration1);
                        shrink.setRepeatCount(Animation.INFINITE);

                        AnimationSet at = new AnimationSet(false);
                        at.addAnimation(grow);
                        at.addAnimation(shrink);
                        at.addAnimation(translateAnimation);
                // x is random in [0, width - 10) and y starts at -30.
                sprite1Positions[i] = new int[]{random.nextInt(width - 10), -30};
                sprites1.add(new FallingSprite(flareDrawable1, at));
                        // A random delay below 30 times the height in milliseconds staggers the
                        // flares in this group.
                        at.setStartOffset(random.nextInt(height * 30));
                        at.startNow();

            }
            // Built like the first group, with sweeps lasting 10 to 70 times the height in
            // milliseconds, durations shifted by half a second and the second flare drawable.
            for (int i = 0; i < sprite2Count; i++) {
                int direction = random.nextInt(2);
                if (direction == 0) {
                    direction = -1;
                }
                TranslateAnimation translateAnimation = new TranslateAnimation((-width - 100) * direction, direction * (width + 50), screenHeight / 3 + random.nextInt(height), screenHeight / 6 + random.nextInt(height) / 3);
                translateAnimation.setDuration(random.nextInt(height * 60) + height * 10);
                translateAnimation.initialize(10, 10, 10, 10);
                translateAnimation.setInterpolator(linearInterpolator);
                long duration1 = 5000;
                long duration2 = 10000;
                translateAnimation.setRepeatCount(Animation.INFINITE);
                if( i == 0 ) {
                    duration1 = 5500;    duration2 = 11000;
                }
                if( i == 1 ) {
                    duration1 = 6500;    duration2 = 13000;
                }
                if( i == 2 ) {
                    duration1 = 7500;    duration2 = 15000;
                }
                if( i == 3 ) {
                    duration1 = 8500;    duration2 = 17000;
                }
                if( i == 4 ) {
                    duration1 = 9500;    duration2 = 19000;
                }
                if( i == 5 ) {
                    duration1 = 10500;    duration2 = 21000;
                }
                if( i == 5 ) {
                    duration1 = 11500;    duration2 = 23000;
                }
                if( i == 6 ) {
                    duration1 = 12500;    duration2 = 25000;
                }
                if( i == 7 ) {
                    duration1 = 13500;    duration2 = 27000;
                }
                ScaleAnimation grow = new ScaleAnimation(0.0f, 2.0f, 0.0f, 2.0f, 100.0f, 100.0f);
                grow.setDuration(duration2);
                grow.setRepeatCount(Animation.INFINITE);
                ScaleAnimation shrink = new ScaleAnimation(2.0f, 0.0f, 2.0f, 0.0f, 100.0f, 100.0f);
                shrink.setDuration(duration1);
                shrink.setStartOffset(duration1);
                shrink.setRepeatCount(Animation.INFINITE);

                AnimationSet at = new AnimationSet(false);
                at.addAnimation(grow);
                at.addAnimation(shrink);
                at.addAnimation(translateAnimation);
                sprite2Positions[i] = new int[]{random.nextInt(width - 10), -30};
                sprites2.add(new FallingSprite(flareDrawable2, at));
                at.setStartOffset(random.nextInt(height * 30));
                at.startNow();
            }
            // Built like the second group, with shorter scale durations and the third flare
            // drawable.
            for (int i = 0; i < sprite3Count; i++) {
                int direction = random.nextInt(2);
                if (direction == 0) {
                    direction = -1;
                }
                TranslateAnimation translateAnimation = new TranslateAnimation((-width - 100) * direction, direction * (width + 50), screenHeight / 3 + random.nextInt(height), screenHeight / 6 + random.nextInt(height) / 3);

                translateAnimation.setDuration(random.nextInt(height * 60) + height * 10);
                translateAnimation.initialize(10, 10, 10, 10);
                translateAnimation.setInterpolator(linearInterpolator);
                long duration1 = 5000;
                long duration2 = 10000;
                translateAnimation.setRepeatCount(Animation.INFINITE);
                if( i == 0 ) {
                    duration1 = 4500;    duration2 = 9000;
                }
                if( i == 1 ) {
                    duration1 = 5500;    duration2 = 11000;
                }
                if( i == 2 ) {
                    duration1 = 6500;    duration2 = 13000;
                }
                if( i == 3 ) {
                    duration1 = 7500;    duration2 = 15000;
                }
                if( i == 4 ) {
                    duration1 = 8500;    duration2 = 17000;
                }
                if( i == 5 ) {
                    duration1 = 95000;    duration2 = 19000;
                }
                if( i == 5 ) {
                    duration1 = 10500;    duration2 = 21000;
                }
                if( i == 6 ) {
                    duration1 = 11500;    duration2 = 23000;
                }
                if( i == 7 ) {
                    duration1 = 12500;    duration2 = 25000;
                }
                ScaleAnimation grow = new ScaleAnimation(0.0f, 2.0f, 0.0f, 2.0f, 100.0f, 100.0f);
                grow.setDuration(duration2);
                grow.setRepeatCount(Animation.INFINITE);
                ScaleAnimation shrink = new ScaleAnimation(2.0f, 0.0f, 2.0f, 0.0f, 100.0f, 100.0f);
                shrink.setDuration(duration1);
                shrink.setStartOffset(duration1);
                shrink.setRepeatCount(Animation.INFINITE);

                AnimationSet at = new AnimationSet(false);
                at.addAnimation(grow);
                at.addAnimation(shrink);
                at.addAnimation(translateAnimation);
                sprite3Positions[i] = new int[]{random.nextInt(width - 10), -30};
                sprites3.add(new FallingSprite(flareDrawable3, at));
                at.setStartOffset(random.nextInt(height * 30));
                at.startNow();
            }
            // Draws the first frame for the new size and, while visible, schedules the next ones.
            tick();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
            super.onSurfaceDestroyed(surfaceHolder);
            this.visible = false;
            handler.removeCallbacks(drawRunnable);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                tick();
            } else {
                handler.removeCallbacks(drawRunnable);
            }
        }
    }

}
