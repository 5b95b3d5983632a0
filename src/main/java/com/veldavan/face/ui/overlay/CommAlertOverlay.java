package com.veldavan.face.ui.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The in-screen message box of the face-check screens: icon, title, message and one or two
 * buttons.
 */
public class CommAlertOverlay extends LinearLayout {

    public interface CommAlertOverlayListener {
        void onCancel();

        void onConfirm();
    }

    public final ImageView iconView;
    public final TextView titleView;
    public final TextView messageView;
    public final TextView confirmView;
    public final TextView cancelView;
    private CommAlertOverlayListener listener;

    public CommAlertOverlay(Context context) {
        this(context, null);
    }

    public CommAlertOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        iconView = new ImageView(context);
        titleView = new TextView(context);
        messageView = new TextView(context);
        confirmView = new TextView(context);
        cancelView = new TextView(context);
        addView(iconView);
        addView(titleView);
        addView(messageView);
        addView(confirmView);
        addView(cancelView);
        confirmView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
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

    public void setCommAlertOverlayListener(CommAlertOverlayListener listener) {
        this.listener = listener;
    }

    /** true: confirm and cancel; false: confirm only. */
    public void setButtonType(boolean twoButtons) {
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

    public void setConfirmColor(int color) {
        confirmView.setTextColor(color);
    }

    public void setTextColor(int color) {
        titleView.setTextColor(color);
        messageView.setTextColor(color);
    }
}
