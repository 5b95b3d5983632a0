/*
 * A full-screen translucent overlay that centres a white rounded box holding an icon, a title, a
 * message and a row of cancel and confirm buttons. All of it is built in code, with sizes scaled
 * by screen density. Callers fill the public views or use the setters, choose one or two buttons
 * with setButtonType, and register a CommAlertOverlayListener. A tap on either button first hides
 * the whole overlay and then reports onConfirm or onCancel to the listener, if one is set.
 */
package com.veldavan.face.ui.overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landaRen.cloudgames.Nap.R;

/**
 * The in-screen message box of the face-check screens: icon, title, message and one or two
 * buttons in a white box, over a dim that covers the screen and takes its touches.
 */
public class CommAlertOverlay extends LinearLayout {

    /**
     * Receives the button taps; the overlay is already hidden when either method runs.
     */
    public interface CommAlertOverlayListener {
        void onCancel();

        void onConfirm();
    }

    public final ImageView iconView;
    public final TextView titleView;
    public final TextView messageView;
    public final TextView confirmView;
    public final TextView cancelView;
    /**
     * Optional; when it is null, a tap only hides the overlay.
     */
    private CommAlertOverlayListener listener;

    public CommAlertOverlay(Context context) {
        this(context, null);
    }

    public CommAlertOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Translucent black dim that covers the whole overlay area behind the box.
        setBackgroundColor(0x99000000);
        // Clickable, so touches on the dim are consumed instead of reaching the views underneath.
        setClickable(true);
        // Pixels per dp; every size below is scaled by it, so at a density of 2.0 the 280 dp box
        // is 560 px wide.
        float dp = getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        box.setPadding((int) (24 * dp), (int) (20 * dp), (int) (24 * dp), (int) (20 * dp));
        box.setBackground(shape(Color.WHITE, 12 * dp));
        addView(box, new LayoutParams((int) (280 * dp), LayoutParams.WRAP_CONTENT));
        iconView = new ImageView(context);
        titleView = new TextView(context);
        messageView = new TextView(context);
        confirmView = new TextView(context);
        cancelView = new TextView(context);
        titleView.setTextSize(17);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(0xFF212121);
        titleView.setGravity(Gravity.CENTER);
        messageView.setTextSize(14);
        messageView.setTextColor(0xFF616161);
        messageView.setGravity(Gravity.CENTER);
        box.addView(iconView);
        box.addView(titleView);
        LayoutParams messageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        messageParams.topMargin = (int) (8 * dp);
        box.addView(messageView, messageParams);
        // The buttons side by side, cancel on the left.
        LinearLayout buttons = new LinearLayout(context);
        LayoutParams buttonsParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (40 * dp));
        buttonsParams.topMargin = (int) (20 * dp);
        box.addView(buttons, buttonsParams);
        // Zero width with weight 1 splits the row evenly between the two buttons; when cancel is
        // gone, confirm fills the row alone.
        LayoutParams cancelParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        // Gap between the buttons; cancel holds it, so the gap disappears along with cancel.
        cancelParams.rightMargin = (int) (12 * dp);
        button(cancelView, 0xFFEEEEEE, 0xFF212121, dp);
        buttons.addView(cancelView, cancelParams);
        button(confirmView, 0xFF3A7BFF, Color.WHITE, dp);
        buttons.addView(confirmView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        // Default text from resources; setConfirmText replaces it.
        confirmView.setText(R.string.dtf_message_box_btn_ok_tip);
        confirmView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the overlay before calling the listener, so a listener that shows it again
                // leaves it visible.
                setVisibility(GONE);
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * Solid rounded-rectangle background; a new drawable is made on each call, so no two views
     * share one.
     */
    private static GradientDrawable shape(int color, float radius) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(radius);
        return d;
    }

    /**
     * Common button look: centred 15 sp text on a rounded background of the given colour.
     */
    private static void button(TextView view, int background, int text, float dp) {
        view.setGravity(Gravity.CENTER);
        view.setTextSize(15);
        view.setTextColor(text);
        view.setBackground(shape(background, 6 * dp));
    }

    public void setCommAlertOverlayListener(CommAlertOverlayListener listener) {
        this.listener = listener;
    }

    /** true: confirm and cancel; false: confirm only. */
    public void setButtonType(boolean twoButtons) {
        // GONE removes cancel from the layout, so confirm takes the full width rather than half of
        // it.
        cancelView.setVisibility(twoButtons ? VISIBLE : GONE);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    /** fromClient: the text came from the client's IDTUIListener rather than the SDK's own. */
    public void setTitleText(String text, boolean fromClient) {
        setTitleText(text);
    }

    public void setMessageText(String text) {
        messageView.setText(text);
    }

    /** fromClient: the text came from the client's IDTUIListener rather than the SDK's own. */
    public void setMessageText(String text, boolean fromClient) {
        setMessageText(text);
    }

    public void setConfirmText(String text) {
        confirmView.setText(text);
    }

    /** fromClient: the text came from the client's IDTUIListener rather than the SDK's own. */
    public void setConfirmText(String text, boolean fromClient) {
        setConfirmText(text);
    }

    public void setCancelText(String text) {
        cancelView.setText(text);
    }

    /** fromClient: the text came from the client's IDTUIListener rather than the SDK's own. */
    public void setCancelText(String text, boolean fromClient) {
        setCancelText(text);
    }

    /**
     * Changes only the confirm label's colour; its background stays as set in the constructor.
     */
    public void setConfirmColor(int color) {
        confirmView.setTextColor(color);
    }

    /**
     * Applies to the title and message only; the buttons keep their own colours.
     */
    public void setTextColor(int color) {
        titleView.setTextColor(color);
        messageView.setTextColor(color);
    }
}
