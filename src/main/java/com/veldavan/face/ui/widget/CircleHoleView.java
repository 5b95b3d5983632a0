/*
 * Paints the whole view in one colour except for a circle centred horizontally, which is left
 * unpainted so whatever lies beneath shows through.
 */
package com.veldavan.face.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A coloured cover with a round hole the face shows through.
 */
public class CircleHoleView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float widthAttr;
    private float heightAttr;
    /**
     * A negative value means no top was given, and the circle is then centred vertically.
     */
    private float topAttr = -1;

    public CircleHoleView(Context context) {
        this(context, null);
    }

    public CircleHoleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void changeBackColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * These setters do not redraw the view; a new size shows only on the next draw.
     */
    public void setWidthAttr(float widthAttr) {
        this.widthAttr = widthAttr;
    }

    public void setHeightAttr(float heightAttr) {
        this.heightAttr = heightAttr;
    }

    public void setTopAttr(float topAttr) {
        this.topAttr = topAttr;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = widthAttr > 0 ? widthAttr : getWidth();
        float h = heightAttr > 0 ? heightAttr : getHeight();
        // The diameter is the smaller of the two sizes: width 300 and height 400 give radius 150,
        // and a topAttr of 100 puts the centre at 250.
        float radius = Math.min(w, h) / 2f;
        float cy = topAttr >= 0 ? topAttr + radius : getHeight() / 2f;
        path.reset();
        // Even-odd fill leaves the circle, which lies inside the rectangle, unpainted.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        path.addCircle(getWidth() / 2f, cy, radius, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }
}
