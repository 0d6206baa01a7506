/*
 * Stand-in for the material widget library's Slider in the form this app calls (setMaxValue, a
 * five-argument listener), which no served version has: a SeekBar with just those members. The
 * listener hears the user's moves, not setValue.
 */
package material;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class Slider extends SeekBar {

    public interface OnPositionChangeListener {
        void onPositionChanged(Slider view, float oldPos, float newPos, int oldValue, int newValue);
    }

    private int lastValue;

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxValue(int max) {
        setMax(max);
    }

    /**
     * The animation flag is ignored, so the bar jumps to the value at once.
     */
    public void setValue(int value, boolean animation) {
        setProgress(value);
    }

    public void setOnPositionChangeListener(final OnPositionChangeListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int oldValue = lastValue;
                lastValue = progress;
                if (fromUser) {
                    listener.onPositionChanged(Slider.this, (float) oldValue / getMax(),
                            (float) progress / getMax(), oldValue, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
