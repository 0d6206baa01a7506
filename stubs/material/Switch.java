/*
 * Stand-in for the material widget library's Switch, beside the Slider stand-in in the same
 * package (see Slider.java): the framework's Switch with the listener type this app uses. The
 * listener hears the user's toggles (a tap, a drag or a click), not setChecked calls from code.
 */
package material;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CompoundButton;

public class Switch extends android.widget.Switch {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(Switch view, boolean checked);
    }

    private boolean byUser;

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if (byUser) {
                    listener.onCheckedChanged(Switch.this, checked);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        byUser = true;
        try {
            return super.onTouchEvent(event);
        } finally {
            byUser = false;
        }
    }

    @Override
    public boolean performClick() {
        byUser = true;
        try {
            return super.performClick();
        } finally {
            byUser = false;
        }
    }
}
