/*
 * Builds, in code, a sheet anchored to the bottom of the screen: a white rounded card offering a
 * camera choice and a photos choice, with a separate cancel button below it. Each tap is reported
 * to one FileChooserClickListener. The constructor calls init, which assembles the column from the
 * create helpers, and every size passes through getPx so the layout scales with the screen's
 * shorter side. Each tap calls the listener if one is set and then hides the whole view with GONE,
 * so a caller must make it visible again to reuse it. Every method except the constructor first
 * checks the static m__m director. If the director reports a redirect for that method's index, the
 * method returns its invocationDispatch result instead of running its own body.
 */
package com.torvinor.support.basewebview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class FileChooserView extends RelativeLayout{

    /**
     * Static and shared by all instances; while it is null, every method runs its own body.
     * Indices 0 to 8 are each tied to one method here.
     */
    public static RuntimeDirector m__m;
    /**
     * Public and also set through setFileChooserClickListener. It may stay null, in which case a
     * tap only hides the view.
     */
    public FileChooserClickListener listener;

    /**
     * Exactly one of these is called per tap, and it runs before the view hides itself.
     */
    public interface FileChooserClickListener{
        void onCameraClick();
        void onPhotosClick();
        void onCancelClick();
    }

    public FileChooserView(Context context) {
        super(context);
        // The whole child tree is built here, so sizes are fixed from the display metrics read at
        // construction. Because getPx uses the shorter side, those sizes do not change on
        // rotation.
        init();
    }

    private LinearLayout createTopLayout(Context cxt){
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(1)) {
            return (LinearLayout) director.invocationDispatch(1, this, new Object[]{cxt});
        }
        // White rectangle with corners rounded by 14 design units; createBottomLayout builds an
        // identical drawable for the cancel button.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(getPx(14));
        gradientDrawable.setColor(Color.WHITE);

        LinearLayout topLayout = new LinearLayout(cxt);
        // Width and height are fixed rather than wrapped, so the card does not grow with its
        // children.
        topLayout.setLayoutParams(new LinearLayout.LayoutParams(getPx(720), getPx(334)));
        topLayout.setBackground(gradientDrawable);
        topLayout.setOrientation(LinearLayout.VERTICAL);
        // Padding is applied on the left and top only. With zero right padding, the MATCH_PARENT
        // rows and the divider reach the card's right edge.
        topLayout.setPadding(getPx(39), getPx(43), 0, 0);

        topLayout.addView(createTitle(cxt));
        RelativeLayout cameraLayout = createChooseCameraLayout(cxt);
        topLayout.addView(cameraLayout);
        topLayout.addView(createDivider(cxt));
        RelativeLayout photosLayout = createChoosePhotosLayout(cxt);
        topLayout.addView(photosLayout);

        // Click handling for the rows is wired here rather than in their builders. Each anonymous
        // listener carries its own static m__m, which it checks with index 0.
        cameraLayout.setOnClickListener(new OnClickListener() {
            public static RuntimeDirector m__m;

            @Override
            public void onClick(View view) {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, new Object[]{view});
                    return;
                }
                if(listener!=null){
                    listener.onCameraClick();
                }
                // This calls the outer view's setVisibility, so the whole chooser disappears, and
                // only after the listener has run.
                setVisibility(View.GONE);
            }
        });

        photosLayout.setOnClickListener(new OnClickListener() {
            public static RuntimeDirector m__m;

            @Override
            public void onClick(View view) {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, new Object[]{view});
                    return;
                }
                if(listener!=null){
                    listener.onPhotosClick();
                }
                setVisibility(View.GONE);
            }
        });

        return topLayout;
    }

    private View createDivider(Context cxt){
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(4)) {
            return (View) director.invocationDispatch(4, this, new Object[]{cxt});
        }
        View view = new View(cxt);
        // Opaque light grey line, one design unit tall. With a shorter side of 1080 px, getPx(1)
        // gives 1.44, which the cast turns into 1 px.
        view.setBackgroundColor(0xfff5f5f5);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getPx(1)));
        return view;
    }

    private RelativeLayout createChooseCameraLayout(Context cxt){
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(3)) {
            return (RelativeLayout) director.invocationDispatch(3, this, new Object[]{cxt});
        }
        RelativeLayout infoLayout = new RelativeLayout(cxt);
        // The row spans the card's width minus its left padding, is 124 units tall and sits 10
        // units below the title.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getPx(124));
        layoutParams.topMargin = getPx(10);
        infoLayout.setLayoutParams(layoutParams);

        ImageView imageView = new ImageView(cxt);
        imageView.setImageResource(R.drawable.camera_chooser);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(getPx(54), getPx(54));
        imageParams.addRule(RelativeLayout.CENTER_VERTICAL);
        imageView.setLayoutParams(imageParams);
        // The id lets the label anchor RIGHT_OF the icon. It only has to be unique among this
        // row's children.
        imageView.setId(100);
        // FIT_XY stretches the drawable to the 54 by 54 unit box whatever its own aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        infoLayout.addView(imageView);

        TextView textView = new TextView(cxt);
        textView.setText(Tools.getString("choose_file_upload_camera"));
        textView.setTextColor(0xff333333);
        // Text size is given in raw pixels from getPx, so it follows screen size and ignores the
        // user's font scale setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getPx(28));
        RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvParams.addRule(RelativeLayout.RIGHT_OF, 100);
        tvParams.addRule(RelativeLayout.CENTER_VERTICAL);
        tvParams.leftMargin = getPx(28);
        textView.setLayoutParams(tvParams);
        infoLayout.addView(textView);

        return infoLayout;
    }

    private RelativeLayout createChoosePhotosLayout(Context cxt){
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(5)) {
            return (RelativeLayout) director.invocationDispatch(5, this, new Object[]{cxt});
        }
        RelativeLayout infoLayout = new RelativeLayout(cxt);
        // Same structure as the camera row, but 128 units tall and with no top margin, since it
        // sits directly under the divider.
        infoLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getPx(128)));

        ImageView imageView = new ImageView(cxt);
        imageView.setImageResource(R.drawable.photos_chooser);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(getPx(54), getPx(54));
        imageParams.addRule(RelativeLayout.CENTER_VERTICAL);
        imageView.setLayoutParams(imageParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Id 101 anchors this row's label, mirroring id 100 in the camera row.
        imageView.setId(101);
        infoLayout.addView(imageView);

        TextView textView = new TextView(cxt);
        textView.setText(Tools.getString("choose_file_upload_photos"));
        textView.setTextColor(0xff333333);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getPx(28));
        RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvParams.addRule(RelativeLayout.RIGHT_OF, 101);
        tvParams.addRule(RelativeLayout.CENTER_VERTICAL);
        tvParams.leftMargin = getPx(28);
        textView.setLayoutParams(tvParams);

        infoLayout.addView(textView);
        return infoLayout;
    }

    private Button createBottomLayout(Context cxt){
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(2)) {
            return (Button) director.invocationDispatch(2, this, new Object[]{cxt});
        }

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(getPx(14));
        gradientDrawable.setColor(Color.WHITE);

        Button cancelButton = new Button(cxt);
        cancelButton.setBackground(gradientDrawable);
        // Same 720-unit width as the card and 88 units tall, separated from the card by a 20-unit
        // gap.
        LinearLayout.LayoutParams btParams = new LinearLayout.LayoutParams(getPx(720), getPx(88));
        btParams.topMargin = getPx(20);
        cancelButton.setLayoutParams(btParams);
        cancelButton.setText(Tools.getString("choose_file_upload_cancel"));
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,getPx(32));
        cancelButton.setTextColor(0xff00c3ff);
        // Padding is cleared so the label is laid out within the button's full 88-unit box.
        cancelButton.setPadding(0,0,0,0);

        cancelButton.setOnClickListener(new OnClickListener() {
            public static RuntimeDirector m__m;

            @Override
            public void onClick(View view) {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, new Object[]{view});
                    return;
                }
                if(listener!=null){
                    listener.onCancelClick();
                }
                // Cancel behaves like the two choices: it notifies the listener first, then hides
                // the view.
                setVisibility(View.GONE);
            }
        });
        return cancelButton;
    }

    private TextView createTitle(Context cxt){
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(6)) {
            return (TextView) director.invocationDispatch(6, this, new Object[]{cxt});
        }
        TextView title = new TextView(cxt);
        title.setText(Tools.getString("choose_file_upload_way"));
        title.setTextColor(0xff666666);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(28));
        RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        title.setLayoutParams(tvParams);
        return title;
    }

    // Scales a size given for a 750px-wide design to the shorter side of the real screen
    private int getPx(int size){
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(7)) {
            return (Integer) director.invocationDispatch(7, this, new Object[]{size});
        }

        // Reads the real display size, system bars included, on every call, so each size lookup
        // during init queries the WindowManager again.
        WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getRealMetrics(outMetrics);
        // For example, on a 1080 by 2340 screen min is 1080, so getPx(720) = 720/750 × 1080 =
        // 1036.8. The int cast truncates toward zero, giving 1036 px rather than rounding.
        int min = Math.min(outMetrics.widthPixels,outMetrics.heightPixels);
        float scale = size/750f;

        return (int) ((scale * min));
    }

    private void init(){
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, EmptyArgs.EMPTY);
            return;
        }
        Context context=getContext();
        // The background is fully transparent, so only the card and the button are drawn, while
        // the view itself still fills its parent.
        setBackgroundColor(0x00ffffff);
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        LinearLayout layout=new LinearLayout(context);
        // -2 is WRAP_CONTENT. The column is 720 units wide and as tall as the card plus the cancel
        // button. It is centred horizontally and held 20 units above the bottom edge.
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(getPx(720), -2);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams1.bottomMargin = getPx(20);
        layout.setLayoutParams(layoutParams1);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The order of these calls sets the stacking: the card goes on top and the cancel button
        // below it.
        layout.addView(createTopLayout(context));
        layout.addView(createBottomLayout(context));

        addView(layout);
    }

    /**
     * Replaces any earlier listener. Passing null keeps the hide-on-tap behaviour but reports
     * nothing.
     */
    public void setFileChooserClickListener(FileChooserClickListener listener){
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(8)) {
            director.invocationDispatch(8, this, new Object[]{listener});
            return;
        }
        this.listener = listener;
    }

}
