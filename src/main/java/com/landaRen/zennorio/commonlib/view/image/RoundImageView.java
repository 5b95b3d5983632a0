/*
 * Draws its image as a circle, a rounded rectangle or an oval: a BitmapShader of the drawable
 * fills the shape, then a border is stroked over it. The constructor reads shape, border and radii
 * from attributes. onMeasure squares the view for circles and sets size and circleRadius.
 * onSizeChanged builds bounds inset by half the border width. onDraw rebuilds the shader, and for
 * rounded rectangles the path, on every frame. Setters take dp, convert it to px, change state
 * only when the value differs, and return this for chaining.
 */
package com.landaren.zennorio.commonlib.view.image;

import utils.AppUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import com.landaRen.cloudgames.Nap.R;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

/**
 * 边框显示三种样式的ImageView
 * 圆角矩形 --- 支持四个角分别设置圆角半径，统一圆角见corner_radius
 * 圆形
 * 椭圆
 */
public class RoundImageView extends AppCompatImageView {

    /**
     * Static hook checked at the start of each method; when it is non-null and redirects that id
     * and index, the method body is replaced by its dispatch.
     */
    public static RuntimeDirector m__m;

    public static final int TYPE_CIRCLE = 0;//绘制圆形ImageView

    public static final int TYPE_ROUND_RECT = 1;//绘制圆角矩形ImageView

    public static final int TYPE_OVAL = 2;//绘制椭圆ImageView

    public int shapeType;//ImageView形状类型[圆形/圆角矩形/椭圆]

    public int borderColor;//边框颜色

    public float borderWidth;//边框宽度

    /**
     * Computed as size/2 minus half the border so the stroke, centered on the circle edge, stays
     * inside the square; e.g. size 101 and border 4 give 50 - 2 = 48, since size/2 is integer
     * division.
     */
    public float circleRadius;//圆形半径

    public float cornerRadius;//圆角矩形的圆角半径

    /**
     * The four per-corner radii; if any is non-zero, updatePath uses all four, corners left at 0
     * come out square, and cornerRadius is ignored.
     */
    public float leftTopCornerRadius;

    public float leftBottomCornerRadius;

    public float rightTopCornerRadius;

    public float rightBottomCornerRadius;

    public Paint borderPaint;//边框画笔

    public Paint fillPaint;//填充画笔

    public RectF bounds;//绘制区域（四周各内缩半个边框宽度）

    public Path path;//绘制圆角矩形的路径

    /**
     * Set only in onMeasure for circles, as the smaller spec size; stays 0 for other shapes.
     */
    public int size;//圆的尺寸

    /**
     * Rebuilt from the current drawable on every onDraw; shaderMatrix is allocated once and reset
     * before each use.
     */
    public BitmapShader shader;
    public Matrix shaderMatrix;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Defaults when an attribute is absent: oval shape, a white border of width 0, a uniform
        // corner radius of 10dp and per-corner radii of 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView, defStyleAttr, 0);
        shapeType = typedArray.getInt(R.styleable.RoundImageView_type, TYPE_OVAL);
        borderColor = typedArray.getColor(R.styleable.RoundImageView_border_color, Color.WHITE);
        borderWidth = typedArray.getDimension(R.styleable.RoundImageView_border_width, 0);
        cornerRadius = typedArray.getDimension(R.styleable.RoundImageView_corner_radius, dpToPx(10));
        leftTopCornerRadius = typedArray.getDimension(R.styleable.RoundImageView_leftTop_corner_radius, 0);
        leftBottomCornerRadius = typedArray.getDimension(R.styleable.RoundImageView_leftBottom_corner_radius, 0);
        rightTopCornerRadius = typedArray.getDimension(R.styleable.RoundImageView_rightTop_corner_radius, 0);
        rightBottomCornerRadius = typedArray.getDimension(R.styleable.RoundImageView_rightBottom_corner_radius, 0);
        // Recycled only after every value is read; the array must not be touched after this.
        typedArray.recycle();
        initPaints();
    }

    /**
     * 初始化画笔和路径
     */
    private void initPaints() {
        if (m__m != null && m__m.isRedirect("548fdd8b", 0)) {
            m__m.invocationDispatch("548fdd8b", 0, this, EmptyArgs.EMPTY);
            return;
        }

        // Path and matrix are created once here and reset before each reuse in updatePath and
        // updateShader.
        path = new Path();
        shaderMatrix = new Matrix();

        //填充画笔
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        //边框画笔
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        // STROKE paints only the outline, centered on the shape edge, which is why bounds and
        // circleRadius are inset by half the border width.
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public final int dpToPx(int dp) {
        if (m__m != null && m__m.isRedirect("548fdd8b", 15)) {
            return (int) m__m.invocationDispatch("548fdd8b", 15, this, dp);
        }

        // applyDimension returns a float that the cast truncates; e.g. 10dp at density 2.75 is
        // 27.5 and becomes 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public final Bitmap drawableToBitmap(Drawable drawable) {
        if (m__m != null && m__m.isRedirect("548fdd8b", 6)) {
            return (Bitmap) m__m.invocationDispatch("548fdd8b", 6, this, drawable);
        }


        // A BitmapDrawable hands back its own bitmap directly; any other drawable is rendered into
        // a new ARGB_8888 bitmap.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A missing intrinsic width or height falls back to the view size, because createBitmap
        // rejects zero or negative sizes.
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        if (w <= 0) w = Math.max(getWidth(), 1);
        if (h <= 0) h = Math.max(getHeight(), 1);
        // The bitmap's density comes from the application's display metrics, not from this view's
        // resources.
        Bitmap bitmap = Bitmap.createBitmap(AppUtils.getApplication().getResources().getDisplayMetrics(), w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 设置边框颜色
     *
     * @param borderColor 边框颜色
     */
    public RoundImageView setBorderColor(int borderColor) {
        if (m__m != null && m__m.isRedirect("548fdd8b", 14)) {
            return (RoundImageView) m__m.invocationDispatch("548fdd8b", 14, this, borderColor);
        }

        // Only a changed color triggers a redraw; onDraw copies borderColor into borderPaint.
        if (this.borderColor != borderColor) {
            this.borderColor = borderColor;
            invalidate();
        }
        return this;
    }

    /**
     * 设置边框宽度
     *
     * @param borderWidth 边框宽度(dp)
     */
    public RoundImageView setBorderWidth(int borderWidth) {
        if (m__m != null && m__m.isRedirect("548fdd8b", 13)) {
            return (RoundImageView) m__m.invocationDispatch("548fdd8b", 13, this, borderWidth);
        }

        // The argument is in dp but is compared with the stored px value; e.g. 2dp at density 3
        // becomes 6px.
        int px = dpToPx(borderWidth);
        if (this.borderWidth != px) {
            this.borderWidth = px;
            // circleRadius and bounds are recomputed here because a width change alone does not
            // run onMeasure or onSizeChanged again; bounds is still null before the first size
            // change, so that step is skipped then.
            circleRadius = size / 2 - this.borderWidth / 2;
            if (bounds != null) {
                bounds.set(this.borderWidth / 2, this.borderWidth / 2, getWidth() - this.borderWidth / 2, getHeight() - this.borderWidth / 2);
            }
            invalidate();
        }
        return this;
    }

    /**
     * 设置圆角
     *
     * @param corner 圆角(dp)
     */
    public RoundImageView setCornerRadius(int corner) {
        if (m__m != null && m__m.isRedirect("548fdd8b", 8)) {
            return (RoundImageView) m__m.invocationDispatch("548fdd8b", 8, this, corner);
        }

        // Takes effect only while all four per-corner radii are 0; see updatePath.
        int px = dpToPx(corner);
        if (this.cornerRadius != px) {
            this.cornerRadius = px;
            invalidate();
        }
        return this;
    }

    /**
     * 设置左上角圆角
     *
     * @param corner 圆角(dp)
     */
    public RoundImageView setLeftTopCornerRadius(int corner) {
        if (m__m != null && m__m.isRedirect("548fdd8b", 9)) {
            return (RoundImageView) m__m.invocationDispatch("548fdd8b", 9, this, corner);
        }

        int px = dpToPx(corner);
        // Any non-zero per-corner radius switches updatePath into per-corner mode, where each
        // corner uses its own field.
        if (this.leftTopCornerRadius != px) {
            this.leftTopCornerRadius = px;
            invalidate();
        }
        return this;
    }

    /**
     * 设置左下角圆角
     *
     * @param corner 圆角(dp)
     */
    public RoundImageView setLeftBottomCornerRadius(int corner) {
        if (m__m != null && m__m.isRedirect("548fdd8b", 11)) {
            return (RoundImageView) m__m.invocationDispatch("548fdd8b", 11, this, corner);
        }

        int px = dpToPx(corner);
        if (this.leftBottomCornerRadius != px) {
            this.leftBottomCornerRadius = px;
            invalidate();
        }
        return this;
    }

    /**
     * 设置右上角圆角
     *
     * @param corner 圆角(dp)
     */
    public RoundImageView setRightTopCornerRadius(int corner) {
        if (m__m != null && m__m.isRedirect("548fdd8b", 10)) {
            return (RoundImageView) m__m.invocationDispatch("548fdd8b", 10, this, corner);
        }

        int px = dpToPx(corner);
        if (this.rightTopCornerRadius != px) {
            this.rightTopCornerRadius = px;
            invalidate();
        }
        return this;
    }

    /**
     * 设置右下角圆角
     *
     * @param corner 圆角(dp)
     */
    public RoundImageView setRightBottomCornerRadius(int corner) {
        if (m__m != null && m__m.isRedirect("548fdd8b", 12)) {
            return (RoundImageView) m__m.invocationDispatch("548fdd8b", 12, this, corner);
        }

        int px = dpToPx(corner);
        if (this.rightBottomCornerRadius != px) {
            this.rightBottomCornerRadius = px;
            invalidate();
        }
        return this;
    }


    /**
     * 重建圆角矩形路径：任一单角半径非0时按四角分别设置，否则统一使用cornerRadius
     */
    public final void updatePath() {
        if (m__m != null && m__m.isRedirect("548fdd8b", 4)) {
            m__m.invocationDispatch("548fdd8b", 4, this, EmptyArgs.EMPTY);
            return;
        }

        path.reset();
        // addRoundRect takes x,y radius pairs clockwise from the top-left: top-left, top-right,
        // bottom-right, bottom-left, hence the order of the array.
        if (leftTopCornerRadius != 0 || leftBottomCornerRadius != 0 || rightTopCornerRadius != 0 || rightBottomCornerRadius != 0) {
            path.addRoundRect(bounds, new float[]{
                    leftTopCornerRadius, leftTopCornerRadius,
                    rightTopCornerRadius, rightTopCornerRadius,
                    rightBottomCornerRadius, rightBottomCornerRadius,
                    leftBottomCornerRadius, leftBottomCornerRadius,
            }, Path.Direction.CW);
        } else {
            path.addRoundRect(bounds, new float[]{
                    cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius
            }, Path.Direction.CW);
        }

    }

    /**
     * 设置ImageView的形状，非法值按椭圆处理
     *
     * @param type 形状类型
     */
    public RoundImageView setType(int type) {
        if (m__m != null && m__m.isRedirect("548fdd8b", 7)) {
            return (RoundImageView) m__m.invocationDispatch("548fdd8b", 7, this, type);
        }

        if (this.shapeType != type) {
            shapeType = type;
            // Unknown values fall back to oval. The change check uses the raw value, so calling
            // setType(5) on an oval view stores 2 again but still requests layout.
            if (shapeType != TYPE_ROUND_RECT && shapeType != TYPE_CIRCLE && shapeType != TYPE_OVAL) {
                shapeType = TYPE_OVAL;
            }
            // requestLayout rather than invalidate, because the shape decides whether onMeasure
            // squares the view.
            requestLayout();
        }
        return this;
    }

    /**
     * 按形状缩放并居中图片，生成填充画笔的着色器
     */
    public final void updateShader() {
        if (m__m != null && m__m.isRedirect("548fdd8b", 5)) {
            m__m.invocationDispatch("548fdd8b", 5, this, EmptyArgs.EMPTY);
            return;
        }

        Drawable drawable = getDrawable();

        if (drawable == null) {
            return;
        }

        Bitmap bitmap = drawableToBitmap(drawable);
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shaderMatrix.reset();

        float scale = 1.0f;
        // The shorter bitmap side is scaled to size and the overflow is centered; e.g. a 200x100
        // bitmap with size 50 gives scale 0.5, a 100x50 result, dx 25 and dy 0.
        if (shapeType == TYPE_CIRCLE) {
            int bitmapSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
            scale = size * 1.0f / bitmapSize;

            float dx = 1.0f * (bitmap.getWidth() * scale - size) / 2;

            float dy = 1.0f * (bitmap.getHeight() * scale - size) / 2;
            shaderMatrix.setTranslate(-dx, -dy);

        } else if (shapeType == TYPE_ROUND_RECT || shapeType == TYPE_OVAL) {
            // Center-crop: the larger ratio makes the bitmap cover the view in both directions.
            // For example, a 100x50 bitmap in a 200x200 view gives sx 2, sy 4 and scale 4, scaling
            // it to 400x200 with dx 100 and dy 0. When the sizes already match, scale stays 1 and
            // no translation is set.
            if (bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight()) {
                float sx = getWidth() * 1.0f / bitmap.getWidth();
                float sy = getHeight() * 1.0f / bitmap.getHeight();
                scale = Math.max(sx, sy);

                float dx = 1.0f * (bitmap.getWidth() * scale - getWidth()) / 2;
                float dy = 1.0f * (bitmap.getHeight() * scale - getHeight()) / 2;

                shaderMatrix.setTranslate(-dx, -dy);
            }
        }

        // preScale puts the scale before the translation, so the bitmap is scaled first and then
        // shifted by dx and dy, which are measured in scaled pixels.
        shaderMatrix.preScale(scale, scale);
        shader.setLocalMatrix(shaderMatrix);

        shader.setLocalMatrix(shaderMatrix);
        fillPaint.setShader(shader);

    }

    @Override
    public void onDraw(Canvas canvas) {
        if (m__m != null && m__m.isRedirect("548fdd8b", 3)) {
            m__m.invocationDispatch("548fdd8b", 3, this, canvas);
            return;
        }

        //设置边框颜色和宽度
        borderPaint.setColor(borderColor);
        // Paint settings are applied on every draw, so changes made by setters since the last
        // frame take effect.
        borderPaint.setStrokeWidth(borderWidth);

        //获取ImageView资源
        Drawable drawable = getDrawable();

        // With no drawable nothing is drawn, not even the border.
        if (drawable == null) {
            return;
        }

        //更新Bitmap着色器
        updateShader();

        // The circle is centered at half the border plus the radius; e.g. size 100 and border 4
        // give 2 + 48 = 50. Any shape value other than round rect or circle is drawn as an oval.
        if (shapeType == TYPE_ROUND_RECT) {
            updatePath();
            //绘制填充圆角矩形
            canvas.drawPath(path, fillPaint);
            //绘制圆角矩形边框
            canvas.drawPath(path, borderPaint);
        } else if (shapeType == TYPE_CIRCLE) {
            //绘制填充圆
            canvas.drawCircle(borderWidth / 2 + circleRadius, borderWidth / 2 + circleRadius, circleRadius, fillPaint);
            //绘制圆边框
            canvas.drawCircle(borderWidth / 2 + circleRadius, borderWidth / 2 + circleRadius, circleRadius, borderPaint);
        } else {
            //绘制填充椭圆
            canvas.drawOval(bounds, fillPaint);
            //绘制椭圆边框
            canvas.drawOval(bounds, borderPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (m__m != null && m__m.isRedirect("548fdd8b", 1)) {
            m__m.invocationDispatch("548fdd8b", 1, this, widthMeasureSpec, heightMeasureSpec);
            return;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only circles override the measured size: the smaller spec size squares the view. Spec
        // sizes are used as given, whatever the measure mode.
        if (shapeType == TYPE_CIRCLE) {
            int w = MeasureSpec.getSize(widthMeasureSpec);
            int h = MeasureSpec.getSize(heightMeasureSpec);
            size = Math.min(w, h);
            circleRadius = size / 2 - borderWidth / 2;
            setMeasuredDimension(size, size);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (m__m != null && m__m.isRedirect("548fdd8b", 2)) {
            m__m.invocationDispatch("548fdd8b", 2, this, w, h, oldw, oldh);
            return;
        }

        super.onSizeChanged(w, h, oldw, oldh);
        // bounds is the view rect inset by half the border on every side; e.g. 200x100 with border
        // 4 gives (2, 2, 198, 98).
        bounds = new RectF(borderWidth / 2, borderWidth / 2, w - borderWidth / 2, h - borderWidth / 2);
    }

}
