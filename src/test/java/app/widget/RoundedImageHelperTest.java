package app.widget;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The rounded image's masked bitmap, read back pixel by pixel (a class of its own: the app's test
 * classes run the app, whose native library can't load again in this graphics mode's sandbox).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundedImageHelperTest {

    @Test
    public void aRoundedImageIsRenderedAtTheViewsSizeOverNothingOfTheLastOne() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        RoundedImageHelper helper = new RoundedImageHelper(view);
        helper.setCornerRadius(0);
        view.setImageDrawable(new ColorDrawable(Color.RED));
        view.layout(0, 0, 100, 100);
        Bitmap cached = helper.renderMaskedBitmap(view.getDrawable(), helper.getDrawBounds());
        Bitmap small = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        small.eraseColor(Color.BLUE);
        view.setScaleType(ImageView.ScaleType.CENTER);
        view.setImageDrawable(new BitmapDrawable(view.getResources(), small));
        Bitmap next = helper.renderMaskedBitmap(view.getDrawable(), helper.getDrawBounds());
        assertTrue(next == cached && Color.alpha(next.getPixel(90, 90)) == 0); // the cache, with no red left around the smaller image
        view.layout(0, 0, 100, 200); // taller, as wide
        assertEquals(200, helper.renderMaskedBitmap(view.getDrawable(), helper.getDrawBounds()).getHeight());
        view.setImageDrawable(new ColorDrawable(Color.RED));
        cached = helper.renderMaskedBitmap(view.getDrawable(), helper.getDrawBounds());
        view.layout(0, 0, 100, 300);
        Bitmap screen = Bitmap.createBitmap(100, 300, Bitmap.Config.ARGB_8888);
        helper.draw(new Canvas(screen)); // the same image drawn again at the new height
        assertTrue(cached.getHeight() == 200 && screen.getPixel(50, 250) == Color.RED);
    }
}
