/*
 * A plain ProgressBar subclass with the code and XML constructors, adding no behaviour of its own.
 */
package com.veldavan.face.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The loading indicator of the face-check screens.
 */
public class iOSLoadingView extends ProgressBar {

    public iOSLoadingView(Context context) {
        super(context);
    }

    public iOSLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
