/*
 * Each append first flushes the pending text, with the pending color and size, into builder, then
 * makes its argument pending. create flushes the last piece and returns builder itself, so later
 * appends change the returned text too.
 */
package com.seltalia.money.app.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Builds styled text piece by piece: each style set after append applies to the text appended
 * last; create gives the whole text.
 */
public class SpanUtils {
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private CharSequence text = "";
    /**
     * Boxed so that null means no color while any int, 0 included, stays a valid color; fontSize
     * uses -1 for none instead.
     */
    private Integer foregroundColor;
    private int fontSize = -1;

    public SpanUtils append(CharSequence text) {
        apply();
        this.text = text;
        return this;
    }

    public SpanUtils setForegroundColor(int color) {
        foregroundColor = color;
        return this;
    }

    /** Size in pixels. */
    public SpanUtils setFontSize(int size) {
        fontSize = size;
        return this;
    }

    public SpannableStringBuilder create() {
        apply();
        return builder;
    }

    private void apply() {
        int start = builder.length();
        builder.append(text);
        int end = builder.length();
        if (foregroundColor != null) {
            builder.setSpan(new ForegroundColorSpan(foregroundColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (fontSize != -1) {
            builder.setSpan(new AbsoluteSizeSpan(fontSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Reset so a style never carries over: append("a").setForegroundColor(c).append("b")
        // colors only "a".
        text = "";
        foregroundColor = null;
        fontSize = -1;
    }
}
