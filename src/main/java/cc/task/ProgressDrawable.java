/*
 * Abstract animatable drawable whose subclasses supply the drawing, alpha, start and stop, plus
 * settings for stroke width, a varargs color list, a start offset and an optional arrow sized as
 * percents of the stroke width.
 */
package cc.task;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;

public abstract class ProgressDrawable extends Drawable implements Animatable {
    @Override
    public abstract void setAlpha(int alpha);

    @Override
    public abstract boolean isRunning();

    @Override
    public abstract void start();

    @Override
    public abstract void stop();

    public abstract void setStrokeWidth(float strokeWidth);

    public abstract void setColors(@ColorInt int... colors);

    public abstract void setStartOffset(float startOffset);

    public abstract void setArrowDimensions(float widthAsPercentOfStrokeWidth, float heightAsPercentOfAStrokeWidth);

    public abstract void setShowArrow(boolean show);
}
