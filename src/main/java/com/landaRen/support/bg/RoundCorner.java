package com.landaRen.support.bg;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/**
 * A rounded rectangle background: filled with one colour, or outlined with a stroke.
 */
public class RoundCorner extends GradientDrawable {

    public RoundCorner(int color, int radius) {
        setColor(color);
        setCornerRadius(radius);
    }

    public RoundCorner(Context context, int color, int radius) {
        this(color, radius);
    }

    /**
     * Outline only: the inside stays transparent.
     */
    public RoundCorner(int strokeColor, int strokeWidth, int radius) {
        this(Color.TRANSPARENT, radius);
        setStroke(strokeWidth, strokeColor);
    }

    public RoundCorner(Context context, int color, int radius, int strokeWidth, int strokeColor) {
        this(color, radius);
        setStroke(strokeWidth, strokeColor);
    }
}
