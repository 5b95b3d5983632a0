/*
 * Builds Android drawables from asset images and colors: single images scaled to a size,
 * nine-patch images, tiled bitmaps, and StateListDrawables that map view states (pressed, focused,
 * selected, checked, enabled) to drawables. Path-based selector builders load each asset through
 * getDrawable(Context, String) and pass the results to the Drawable-based builders, which add
 * states in a fixed order. A StateListDrawable shows the first entry whose state set matches, so
 * specific states are added before the empty catch-all set. Asset read failures return null and
 * are logged only when the path contains NEED_PRINT_KEY. isHalfCircleMainButton reads a JSON
 * config once and caches it in static fields, which getNineDrawableForMainStyleButton uses to
 * choose how it decodes.
 */
package com.landaRen.support.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.landaRen.support.bg.RoundCorner;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import com.torvinor.framework.utils.ComboLog;

public class DrawableUtils {
    /**
     * Cached answer for isHalfCircleMainButton; it is only consulted once gameResource is
     * non-null, and it stays false unless the config says otherwise.
     */
    public static boolean halfCircleMainButtonFlag = false;
    /**
     * Parsed config map; once non-null, isHalfCircleMainButton returns the cached flag without
     * reading the asset again.
     */
    public static Map<String, String> gameResource;
    /**
     * Asset-loading failures are logged only when the path contains this substring; for other
     * paths the null result is returned silently.
     */
    public static final String NEED_PRINT_KEY = "normal";
    /**
     * When set and isRedirect(n) is true for a method's index, that method returns
     * invocationDispatch's result instead of running its body.
     */
    public static RuntimeDirector m__m;

    /**
     * Passes -1 for focused and enabled, so the result has only pressed and normal entries.
     */
    public static StateListDrawable newSelector(int normalColor, int pressedColor) {
        RuntimeDirector m__m = DrawableUtils.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            return (StateListDrawable) m__m.invocationDispatch(1, null, new Object[]{normalColor, pressedColor});
        }
        return newSelector(normalColor, pressedColor, -1, -1);
    }

    /**
     * Produces a single entry for the enabled state, a RoundCorner built from the color, stroke
     * width and radius; a disabled view matches no entry.
     */
    public static StateListDrawable newSelector(Context context, String path, int selectedColor, int strokeWidth, int radius) {
        RuntimeDirector m__m = DrawableUtils.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            return (StateListDrawable) m__m.invocationDispatch(2, null, new Object[]{context, path, selectedColor, strokeWidth, radius});
        }
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_enabled}, new RoundCorner(selectedColor, strokeWidth, radius));
        return bg;
    }

    public static StateListDrawable newSelector(int normalColor, int pressedColor, int focusedColor, int enabledColor) {
        RuntimeDirector m__m = DrawableUtils.m__m;
        if (m__m != null && m__m.isRedirect(5)) {
            return (StateListDrawable) m__m.invocationDispatch(5, null, new Object[]{normalColor, pressedColor, focusedColor, enabledColor});
        }
        // -1 means "no drawable" for each state. Because opaque white (0xFFFFFFFF) is also -1 as
        // an int, passing that color leaves its state out.
        return newSelector(normalColor != -1 ? new ColorDrawable(normalColor) : null,
                pressedColor != -1 ? new ColorDrawable(pressedColor) : null,
                focusedColor != -1 ? new ColorDrawable(focusedColor) : null,
                enabledColor != -1 ? new ColorDrawable(enabledColor) : null);
    }

    /**
     * Decodes an asset image at its stored size. Try-with-resources closes the stream on both the
     * success and the failure path, and an unreadable asset yields null.
     */
    public static Drawable getDrawable(Context context, String path) {
        RuntimeDirector m__m = DrawableUtils.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            return (Drawable) m__m.invocationDispatch(0, null, new Object[]{context, path});
        }
        try (InputStream is = context.getAssets().open(path)) {
            return Drawable.createFromResourceStream(context.getResources(), null, is, path);
        } catch (IOException e) {
            if (!TextUtils.isEmpty(path) && path.contains(NEED_PRINT_KEY)) {
                ComboLog.w(e);
            }
            return null;
        }
    }

    /** Kotlin passes Int sizes; Java widened them to float. */
    public static Drawable getDrawable(Context context, String path, int width) throws IOException {
        // The float cast selects the float overload; without it the call would resolve back to
        // this int method and recurse.
        return getDrawable(context, path, (float) width);
    }

    /**
     * Both sizes are cast so the call reaches the float, float overload rather than this one.
     */
    public static Drawable getDrawable(Context context, String path, int width, int height) {
        return getDrawable(context, path, (float) width, (float) height);
    }

    public static Drawable getDrawable(Context context, String path, float width)
            throws IOException {
        RuntimeDirector m__m = DrawableUtils.m__m;
        if (m__m != null && m__m.isRedirect(3)) {
            return (Drawable) m__m.invocationDispatch(3, null, new Object[]{context, path, width});
        }
        // The int -1 widens to -1f, which is the value the four-argument form checks to mean
        // "derive the height from the aspect ratio".
        return getDrawable(context, path, width, -1);
    }

    /**
     * Opens the asset, decodes it, then scales it to width × height with a Matrix. An open failure
     * returns null and a scaling failure is logged and returns null. The resulting BitmapDrawable
     * has its bounds set to the requested size.
     */
    public static Drawable getDrawable(Context context, String path, float width, float height) {
        RuntimeDirector m__m = DrawableUtils.m__m;
        if (m__m != null && m__m.isRedirect(4)) {
            return (Drawable) m__m.invocationDispatch(4, null, new Object[]{context, path, width, height});
        }
        InputStream is = null;
        try {
            is = context.getAssets().open(path);
        } catch (IOException e) {
            if (!TextUtils.isEmpty(path) && path.contains(NEED_PRINT_KEY)) {
                ComboLog.w(e);
            }
            return null;
        }

        Bitmap bitmap = BitmapFactory.decodeStream(is);
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        float scaleW, scaleH;

        // The expression reduces to width / bitmapWidth, the same factor as scaleW: a 200×100
        // image at width 100 gives 0.5 on both axes, producing 100×50.
        if (height == -1) {
            // keep the aspect ratio when no height is given
            scaleH = (float) bitmapHeight / bitmapWidth * width / bitmapHeight;
        } else {
            // An explicit height stretches each axis independently: the same 200×100 image at
            // 100×80 gets scaleW 0.5 and scaleH 0.8.
            scaleH = height / bitmapHeight;
        }
        // Uses float division because width is a float, so a width smaller than the bitmap gives a
        // factor below 1 instead of 0.
        scaleW = width / bitmapWidth;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleW, scaleH);
        try {
            // Filtering is on for smooth scaling. The stream is closed below whether or not
            // scaling succeeds.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
        } catch (Exception e) {
            ComboLog.w(e);
            return null;
        } finally {
            try {
                is.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        // The width is truncated to int. In the aspect-ratio case, the height comes from the
        // scaled bitmap itself, so the bounds match the pixels createBitmap produced (50 in the
        // 200×100 example).
        drawable.setBounds(0, 0, (int) width, height == -1 ? bitmap.getHeight() : (int) height);
        return drawable;
    }

    /**
     * Supplies no focused or enabled paths, so only the pressed and normal states can get entries.
     */
    public static StateListDrawable newSelector(Context context, String normalPath, String pressedPath) {
        RuntimeDirector m__m = DrawableUtils.m__m;
        if (m__m != null && m__m.isRedirect(6)) {
            return (StateListDrawable) m__m.invocationDispatch(6, null, new Object[]{context, normalPath, pressedPath});
        }
        return newSelector(context, normalPath, pressedPath, "", "");
    }

    public static StateListDrawable newSelector(Context context, String normalPath, String pressedPath, String focusedPath, String enabledPath) {
        RuntimeDirector m__m = DrawableUtils.m__m;
        if (m__m != null && m__m.isRedirect(7)) {
            return (StateListDrawable) m__m.invocationDispatch(7, null, new Object[]{context, normalPath, pressedPath, focusedPath, enabledPath});
        }
        // Each path is loaded only when non-empty; a path that fails to load also yields null, and
        // its state is then left out of the selector without any error.
        return newSelector(!TextUtils.isEmpty(normalPath) ? getDrawable(context, normalPath) : null,
                !TextUtils.isEmpty(pressedPath) ? getDrawable(context, pressedPath) : null,
                !TextUtils.isEmpty(focusedPath) ? getDrawable(context, focusedPath) : null,
                !TextUtils.isEmpty(enabledPath) ? getDrawable(context, enabledPath) : null);
    }

    /**
     * Same as the four-drawable form with no focused or enabled entry.
     */
    public static StateListDrawable newSelector(Drawable normalDrawable, Drawable pressedDrawable) {
        RuntimeDirector m__m = DrawableUtils.m__m;
        if (m__m != null && m__m.isRedirect(8)) {
            return (StateListDrawable) m__m.invocationDispatch(8, null, new Object[]{normalDrawable, pressedDrawable});
        }
        return newSelector(normalDrawable, pressedDrawable, null, null);
    }

    /**
     * Entries are added as focused, pressed, enabled, then normal. Because the first match wins, a
     * view that is both focused and pressed shows the focused drawable.
     */
    public static StateListDrawable newSelector(Drawable normalDrawable, Drawable pressedDrawable, Drawable focusedDrawable, Drawable enabledDrawable) {
        RuntimeDirector m__m = DrawableUtils.m__m;
        if (m__m != null && m__m.isRedirect(9)) {
            return (StateListDrawable) m__m.invocationDispatch(9, null, new Object[]{normalDrawable, pressedDrawable, focusedDrawable, enabledDrawable});
        }
        StateListDrawable bg = new StateListDrawable();
        if (focusedDrawable != null) {
            bg.addState(new int[]{android.R.attr.state_focused}, focusedDrawable);
        }
        if (pressedDrawable != null) {
            bg.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        }
        if (enabledDrawable != null) {
            // Views are normally enabled, so when enabledDrawable is given it replaces the normal
            // drawable for any enabled view that is neither focused nor pressed.
            bg.addState(new int[]{android.R.attr.state_enabled}, enabledDrawable);
        }
        // An empty state set matches every state, so the normal drawable is the fallback and is
        // added only after the specific states.
        if (normalDrawable != null) {
            bg.addState(new int[]{}, normalDrawable);
            bg.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);
        }
        return bg;
    }

    /**
     * Chooses between normal, pressed, selected and pressed-plus-selected looks. A negative
     * attribute in a state set requires that state to be absent.
     */
    public static StateListDrawable newPressableSelectedDrawable(Drawable normalDrawable, Drawable pressedDrawable, Drawable selectedDrawable, Drawable pressedSelectedDrawable) {
        RuntimeDirector m__m = DrawableUtils.m__m;
        if (m__m != null && m__m.isRedirect(11)) {
            return (StateListDrawable) m__m.invocationDispatch(11, null, new Object[]{normalDrawable, pressedDrawable, selectedDrawable, pressedSelectedDrawable});
        }
        StateListDrawable bg = new StateListDrawable();

        // The three state sets below are mutually exclusive, so their order among themselves does
        // not change which one matches.
        if (pressedDrawable != null)
            bg.addState(new int[]{-android.R.attr.state_selected, android.R.attr.state_pressed}, pressedDrawable);
        if (selectedDrawable != null)
            bg.addState(new int[]{android.R.attr.state_selected, -android.R.attr.state_pressed}, selectedDrawable);
        // If pressedSelectedDrawable is null, a view that is selected and pressed matches none of
        // the three and falls through to the normal drawable.
        if (pressedSelectedDrawable != null)
            bg.addState(new int[]{android.R.attr.state_selected, android.R.attr.state_pressed}, pressedSelectedDrawable);
        if (normalDrawable != null) {
            bg.addState(new int[]{}, normalDrawable);
            bg.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);
        }
        return bg;
    }

    /**
     * The selected drawable comes first, so it wins over the normal fallback whenever the view is
     * selected.
     */
    public static StateListDrawable newSelectedDrawable(Drawable normalDrawable, Drawable selectedDrawable) {
        RuntimeDirector m__m = DrawableUtils.m__m;
        if (m__m != null && m__m.isRedirect(10)) {
            return (StateListDrawable) m__m.invocationDispatch(10, null, new Object[]{normalDrawable, selectedDrawable});
        }
        StateListDrawable bg = new StateListDrawable();
        if (selectedDrawable != null) {
            bg.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
        }
        if (normalDrawable != null) {
            bg.addState(new int[]{}, normalDrawable);
            bg.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);
        }
        return bg;
    }

    /**
     * Like the two-drawable form, with a drawable for the disabled state.
     */
    public static StateListDrawable newClickedDrawable(Drawable normalDrawable, Drawable pressedDrawable, Drawable disabledDrawable) {
        StateListDrawable bg = new StateListDrawable();
        // The disabled entry goes first so a disabled view shows it even while pressed. Unlike the
        // two-drawable form, the normal drawable gets only the catch-all entry.
        if (disabledDrawable != null) {
            bg.addState(new int[]{-android.R.attr.state_enabled}, disabledDrawable);
        }
        if (pressedDrawable != null) {
            bg.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        }
        if (normalDrawable != null) {
            bg.addState(new int[]{}, normalDrawable);
        }
        return bg;
    }

    /**
     * An asset image repeated to fill its bounds; null when the asset cannot be read.
     */
    public static BitmapDrawable getTileBitmapDrawable(Context context, String path) {
        try (InputStream is = context.getAssets().open(path)) {
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(is));
            // Repeating on both axes draws the bitmap at its natural size over and over, instead
            // of stretching it to the bounds.
            drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            return drawable;
        } catch (IOException e) {
            ComboLog.w(e);
            return null;
        }
    }

    public static StateListDrawable newClickedDrawable(Drawable normalDrawable, Drawable pressedDrawable) {
        RuntimeDirector m__m = DrawableUtils.m__m;
        if (m__m != null && m__m.isRedirect(12)) {
            return (StateListDrawable) m__m.invocationDispatch(12, null, new Object[]{normalDrawable, pressedDrawable});
        }
        StateListDrawable bg = new StateListDrawable();
        // The pressed entry precedes the catch-all so it wins during a press; otherwise the normal
        // drawable shows.
        if (pressedDrawable != null) {
            bg.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        }
        if (normalDrawable != null) {
            bg.addState(new int[]{}, normalDrawable);
            bg.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);
        }
        return bg;
    }

    public static StateListDrawable newCheckDrawable(Context context, String checkPath, String uncheckPath, int normalWidth, int normalHeight) throws IOException {
        RuntimeDirector m__m = DrawableUtils.m__m;
        if (m__m != null && m__m.isRedirect(13)) {
            return (StateListDrawable) m__m.invocationDispatch(13, null, new Object[]{context, checkPath, uncheckPath, normalWidth, normalHeight});
        }
        // The int sizes route through the float overload, so both images are stretched to exactly
        // normalWidth × normalHeight. A normalHeight of -1 would instead keep each image's aspect
        // ratio.
        Drawable check = getDrawable(context, checkPath, normalWidth, normalHeight);
        Drawable unCheck = getDrawable(context, uncheckPath, normalWidth, normalHeight);
        StateListDrawable bg = new StateListDrawable();
        // A null image leaves its state without an entry, so the view draws nothing in that state.
        if (check != null) {
            bg.addState(new int[]{android.R.attr.state_checked}, check);
        }
        if (unCheck != null) {
            bg.addState(new int[]{-android.R.attr.state_checked}, unCheck);
        }
        return bg;
    }

    /**
     * Opens an asset, rescales it on API 24 and later, and builds a nine-patch from it with
     * NinePatchBuilder.buildDefault. Any exception, including a failed decode, ends with a null
     * result. The stream is closed after the try whether or not building succeeded.
     */
    public static Drawable createNinePatch(Context context, String path) {
        RuntimeDirector m__m = DrawableUtils.m__m;
        if (m__m != null && m__m.isRedirect(14)) {
            return (Drawable) m__m.invocationDispatch(14, null, new Object[]{context, path});
        }
        InputStream is = null;
        NinePatchDrawable patchy = null;

        try {
            is = context.getAssets().open(path);
            Bitmap bitmap = BitmapFactory.decodeStream(is);

            // scale the bitmap from the stable device density to the current density
            int density = ScreenUtils.getCurrentDpi(context);
            // DENSITY_DEVICE_STABLE exists only from API 24, so on older versions the bitmap is
            // used at its decoded size.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (density != DisplayMetrics.DENSITY_DEVICE_STABLE) {
                    Matrix matrix = new Matrix();
                    // The scale is the dpi from ScreenUtils.getCurrentDpi over the stable dpi: a
                    // stable 420 and a current 560 give 1.333, turning a 30 px image into 40 px.
                    float scale = density / (float) DisplayMetrics.DENSITY_DEVICE_STABLE;
                    matrix.postScale(scale, scale);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
            }

            NinePatchBuilder builder = new NinePatchBuilder(context.getResources(), bitmap);
            patchy = builder.buildDefault();
        } catch (Exception e) {
            // Failures are swallowed and logged only for paths containing NEED_PRINT_KEY, so
            // callers must handle a null return.
            if (!TextUtils.isEmpty(path) && path.contains(NEED_PRINT_KEY)) {
                ComboLog.w(e);
            }
        }
        // The stream is closed here rather than in a finally block; this still runs after a caught
        // exception because the catch does not return.
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return patchy;
    }

    /**
     * Same loading and closing as createNinePatch but without the density rescale, handing min to
     * NinePatchBuilder.buildHalfCircle.
     */
    public static Drawable createHalfCircleNinePatch(Context context, String path, float min) {
        RuntimeDirector m__m = DrawableUtils.m__m;
        if (m__m != null && m__m.isRedirect(15)) {
            return (Drawable) m__m.invocationDispatch(15, null, new Object[]{context, path, min});
        }
        InputStream is = null;
        NinePatchDrawable patchy = null;

        try {
            is = context.getAssets().open(path);
            Bitmap bitmap = BitmapFactory.decodeStream(is);

            NinePatchBuilder builder = new NinePatchBuilder(context.getResources(), bitmap);
            patchy = builder.buildHalfCircle(min);
        } catch (Exception e) {
            if (!TextUtils.isEmpty(path) && path.contains(NEED_PRINT_KEY)) {
                ComboLog.w(e);
            }
        }
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return patchy;
    }

    /**
     * Relies on the nine-patch chunk carried by the decoded bitmap rather than building one. An
     * image without a valid chunk, or one that fails to decode, yields null either way.
     */
    public static Drawable getNineDrawable(Context context, String path) {
        RuntimeDirector m__m = DrawableUtils.m__m;
        if (m__m != null && m__m.isRedirect(16)) {
            return (Drawable) m__m.invocationDispatch(16, null, new Object[]{context, path});
        }
        InputStream is = null;
        NinePatchDrawable patchy = null;

        try {
            is = context.getAssets().open(path);
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            byte[] chunky = bitmap.getNinePatchChunk();

            if (NinePatch.isNinePatchChunk(chunky)) {
                // The empty Rect gives the drawable zero padding.
                patchy = new NinePatchDrawable(bitmap, chunky, new Rect(), null);
            }
        } catch (Exception e) {
            if (!TextUtils.isEmpty(path) && path.contains(NEED_PRINT_KEY)) {
                ComboLog.w(e);
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return patchy;
    }

    /**
     * Decodes a nine-patch asset so that its height comes out at paramsTargetHeight pixels when
     * the half-circle style is on; otherwise it falls back to the plain getNineDrawable.
     */
    public static Drawable getNineDrawableForMainStyleButton(Context context, String path, int paramsTargetHeight) {
        RuntimeDirector m__m = DrawableUtils.m__m;
        if (m__m != null && m__m.isRedirect(17)) {
            return (Drawable) m__m.invocationDispatch(17, null, new Object[]{context, path, paramsTargetHeight});
        }
        if (!DrawableUtils.isHalfCircleMainButton(context)) {
            return getNineDrawable(context, path);
        }

        InputStream is = null;
        NinePatchDrawable patchy = null;

        try {
            //get width & height
            is = context.getAssets().open(path);
            // This first decode is used only to read the image's original height.
            Bitmap bitmapOfOriginalSize = BitmapFactory.decodeStream(is);
            float bitmapOfOriginalSizeHeight = (float) bitmapOfOriginalSize.getHeight();

            //decode bitmap
            final BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
            bitmapFactoryOptions.inDensity = 320;
            // The scale factor comes out as paramsTargetHeight / original height: a height of 96
            // with a target of 144 gives inTargetDensity 320 × 144 / 96 = 480, a 1.5× decode to
            // 144 px. The result is truncated to int.
            bitmapFactoryOptions.inTargetDensity = (int) ((bitmapFactoryOptions.inDensity * paramsTargetHeight) / bitmapOfOriginalSizeHeight);

            // The first decode has consumed the stream, so it is closed and the asset reopened
            // before decoding again with the density options; the finally block closes the second
            // stream.
            is.close();
            is = context.getAssets().open(path);
            Bitmap bitmap = BitmapFactory.decodeStream(is, new Rect(), bitmapFactoryOptions);
            byte[] chunky = bitmap.getNinePatchChunk();

            if (NinePatch.isNinePatchChunk(chunky)) {
                patchy = new NinePatchDrawable(bitmap, chunky, new Rect(), null);
            }
        } catch (Exception e) {
            if (!TextUtils.isEmpty(path) && path.contains(NEED_PRINT_KEY)) {
                ComboLog.w(e);
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return patchy;
    }


    /**
     * Answers from the cache once gameResource is set. Otherwise it reads the config asset, parses
     * it into a map and stores the flag, and any failure returns false.
     */
    public static boolean isHalfCircleMainButton(Context context) {
        RuntimeDirector m__m = DrawableUtils.m__m;
        if (m__m != null && m__m.isRedirect(18)) {
            return (Boolean) m__m.invocationDispatch(18, null, new Object[]{context});
        }
        if (DrawableUtils.gameResource != null) {
            return DrawableUtils.halfCircleMainButtonFlag;
        }

        try {
            InputStream gameAssetIns = context.getAssets().open("sdk/image/common/config_combo.json");
            // If the parse returns null, gameResource stays null and the next call reads the asset
            // again.
            DrawableUtils.gameResource = GsonUtils.toMaps(Tools.readByIs(gameAssetIns));

            if (DrawableUtils.gameResource != null && DrawableUtils.gameResource.containsKey("halfCircleButton")) {
                // Only the exact string "true" enables the flag; any other value, such as "TRUE"
                // or "1", leaves it false.
                DrawableUtils.halfCircleMainButtonFlag = "true".equals(DrawableUtils.gameResource.get("halfCircleButton"));
                return DrawableUtils.halfCircleMainButtonFlag;
            }
            // With the map stored but the key missing, the flag stays false and later calls return
            // that cached false without reading the file again.
            return false;
        } catch (Exception e) {
            // Because an exception can occur before gameResource is assigned, a failed read is
            // retried on the next call.
            ComboLog.w("get halfCircleMainButton failed!", e);
            return false;
        }
    }
}
