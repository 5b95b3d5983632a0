package com.landaRen.support.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Makes a NinePatchDrawable from a plain bitmap: the chunk marks which columns and rows stretch.
 */
public class NinePatchBuilder {
    private static final int NO_COLOR = 0x00000001;
    private final Resources resources;
    private final Bitmap bitmap;

    public NinePatchBuilder(Resources resources, Bitmap bitmap) {
        this.resources = resources;
        this.bitmap = bitmap;
    }

    /** Stretches the middle column and row, keeping the edges. */
    public NinePatchDrawable buildDefault() {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        return build(new int[]{w / 2, w / 2 + 1}, new int[]{h / 2, h / 2 + 1});
    }

    /** Keeps min pixels at each end (the half circles) and stretches the part between them. */
    public NinePatchDrawable buildHalfCircle(float min) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int end = Math.min((int) min, (w - 1) / 2);
        return build(new int[]{end, w - end}, new int[]{h / 2, h / 2 + 1});
    }

    private NinePatchDrawable build(int[] xDivs, int[] yDivs) {
        ByteBuffer chunk = ByteBuffer.allocate(32 + 4 * (xDivs.length + yDivs.length + 9)).order(ByteOrder.nativeOrder());
        chunk.put((byte) 1).put((byte) xDivs.length).put((byte) yDivs.length).put((byte) 9);
        chunk.putInt(0).putInt(0).putInt(0).putInt(0).putInt(0).putInt(0).putInt(0);
        for (int x : xDivs) chunk.putInt(x);
        for (int y : yDivs) chunk.putInt(y);
        for (int i = 0; i < 9; i++) chunk.putInt(NO_COLOR);
        return new NinePatchDrawable(resources, bitmap, chunk.array(), new Rect(), null);
    }
}
