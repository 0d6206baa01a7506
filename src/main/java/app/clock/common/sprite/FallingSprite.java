/*
 * Draws a wrapped Drawable moved by an Animation: on each draw it asks the animation for its
 * transformation at the current animation time and applies that matrix to the canvas around the
 * wrapped draw only. Alpha, colour filter and opacity pass straight to the wrapped drawable, which
 * draws within bounds this class never sets. Nothing here invalidates, so the owner must redraw
 * every frame.
 */
package app.clock.common.sprite;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

/**
 * A Drawable that draws a wrapped Drawable under an Animation's transformation at the current
 * animation time, so each frame shows the sprite where its animation has moved it.
 */
public class FallingSprite extends Drawable {
    private final Drawable drawable;
    private final Animation animation;
    private final Transformation transformation = new Transformation();

    public FallingSprite(Drawable drawable, Animation animation) {
        this.drawable = drawable;
        this.animation = animation;
    }

    @Override
    public void draw(Canvas canvas) {
        // Resetting to identity keeps the previous frame's result from carrying into this one.
        transformation.clear();
        animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), transformation);
        canvas.save();
        canvas.concat(transformation.getMatrix());
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return drawable.getOpacity();
    }
}
