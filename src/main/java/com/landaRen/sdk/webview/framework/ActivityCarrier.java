/*
 * Presents a named content web view in a separate WebActivity. The constructor looks up the web
 * view by name, and show launches the activity with the orientation and name as extras. Close and
 * hide are forwarded to whichever WebActivity currently hosts that web view. A frame given to
 * setFrame is applied later, together with the back-enabled flag, when the hosting activity's
 * layout callback runs. Each public method first checks the static director and defers to it when
 * its slot is redirected.
 */
package com.landaRen.sdk.webview.framework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewTreeObserver;

import com.torvinor.support.basewebview.ObjectWrapperForBinder;
import com.landaRen.sdk.webview.MiHoYoWebview;
import com.landaRen.sdk.webview.common.view.ContentWebView;
import com.landaRen.sdk.webview.entity.GameFrame;
import com.landaRen.sdk.webview.framework.activity.WebActivity;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class ActivityCarrier implements BaseCarrier {
    /**
     * Slot indexes are 0 for setWebView, 1 for show, 2 for hide, 3 for setFrame and 4 for close;
     * the anonymous listener in show has its own director field using slot 0.
     */
    public static RuntimeDirector m__m;

    public GameFrame gameFrame;
    public ContentWebView contentWebView;
    public String name;
    public Activity activity;
    public boolean backEnabled;
    public String orientation;

    public ActivityCarrier(Activity activity, String name, boolean backEnabled, String orientation) {
        this.activity = activity;
        this.backEnabled = backEnabled;
        this.orientation = orientation;
        this.name = name;
        // The web view is looked up once by name at construction, and the later methods use this
        // stored reference.
        contentWebView = MiHoYoWebview.get(name).getContentWebView();
    }

    @Override
    public void show() {
        RuntimeDirector runtimeDirector = ActivityCarrier.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY);
            return;
        }
        // Nothing is launched when there is no launching activity or no web view, or when the web
        // view's current activity is finishing or destroyed.
        if (activity == null || contentWebView == null
                || contentWebView.getActivity().isFinishing()
                || contentWebView.getActivity().isDestroyed()) {
            return;
        }

        Intent intent = new Intent(activity, WebActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("oritentation", orientation);
        intent.putExtra("webview_name", name);
        // The listener is wrapped as a binder and put in the bundle for the started activity. It
        // reads gameFrame and backEnabled when it fires, not when show runs, so values set between
        // show and the layout pass are the ones applied.
        bundle.putBinder("global_listener", new ObjectWrapperForBinder(new ViewTreeObserver.OnGlobalLayoutListener(){
            public static RuntimeDirector m__m;

            @Override
            public void onGlobalLayout() {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY);
                    return;
                }
                // Both settings are applied only if the web view is currently hosted by a
                // WebActivity; otherwise the callback does nothing.
                if (contentWebView != null) {
                    Activity activity = contentWebView.getActivity();
                    if (activity instanceof WebActivity) {
                        ((WebActivity) activity).setFrame(gameFrame);
                    }
                    if (activity instanceof WebActivity) {
                        ((WebActivity) activity).setBackEnabled(backEnabled);
                    }
                }
            }
        }));
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void close() {
        RuntimeDirector runtimeDirector = ActivityCarrier.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, EmptyArgs.EMPTY);
            return;
        }
        // Close and hide act on whatever activity currently hosts the web view, not on the
        // activity passed to the constructor, and do nothing if that activity is not a
        // WebActivity.
        if (contentWebView != null) {
            Activity activity = contentWebView.getActivity();
            if (activity instanceof WebActivity) {
                ((WebActivity) activity).close();
            }
        }
    }

    @Override
    public void hide() {
        RuntimeDirector runtimeDirector = ActivityCarrier.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY);
            return;
        }
        if (contentWebView != null) {
            Activity activity = contentWebView.getActivity();
            if (activity instanceof WebActivity) {
                ((WebActivity) activity).hide();
            }
        }
    }

    @Override
    public void setFrame(GameFrame gameFrame) {
        RuntimeDirector runtimeDirector = ActivityCarrier.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, new Object[]{ gameFrame });
            return;
        }
        // The frame is only stored here; it reaches the WebActivity through the layout listener
        // built in show.
        this.gameFrame = gameFrame;
    }

    @Override
    public void setWebView(ContentWebView webView) {
        RuntimeDirector runtimeDirector = ActivityCarrier.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, new Object[]{ webView });
        }
    }
}
