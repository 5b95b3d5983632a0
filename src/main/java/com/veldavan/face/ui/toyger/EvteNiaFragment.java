/*
 * Shows a loading screen whose layout is inflated once; the root view is kept and reused by later
 * onCreateView calls after being detached from its old parent. Child views (web container, loading
 * indicator, alert overlay) are looked up on that root when first needed and cached in public
 * fields. Before inflation succeeds every lookup yields null, so the show and hide methods then do
 * nothing. setCloseCallBack shifts the title bar and web container below the status bar and routes
 * the back and close buttons to the callback. showMessageBox hides the indicator, then fills and
 * shows the overlay and forwards its two buttons.
 */
package com.veldavan.face.ui.toyger;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.veldavan.face.api.IDTFragment;
import com.veldavan.face.api.IDTLoadingFragment;
import com.veldavan.face.log.RecordService;
import com.veldavan.face.ui.overlay.CommAlertOverlay;
import com.veldavan.face.ui.widget.iOSLoadingView;

import face.verify.VerifySession;

import com.landaRen.cloudgames.Nap.R;

import screen.ScreenUtils2;

import v3.ThemeImageLoader;

/**
 * 人脸采集页面
 * 访问态人脸uploading 进度显示
 */
public class EvteNiaFragment extends Fragment implements IDTLoadingFragment {

    public FrameLayout mWebviewContainer;
    public ImageView ivTitleBack;
    public ImageView ivTitleClose;
    public iOSLoadingView loadingView;
    public CommAlertOverlay mCommAlertOverlay;
    public View mRootView;


    /**
     * Yields null while mRootView is unset, including after a failed inflation. The result is cast
     * unchecked to the caller's type, so a wrong view type fails at the assignment, not here.
     */
    public <T extends View> T findViewById(int id) {
        return mRootView != null ? mRootView.findViewById(id) : null;
    }

    @Override
    public FrameLayout getAuthorizationViewContainer() {
        // The field is filled only once a lookup finds the view; a null result is looked up again
        // on the next call.
        if (mWebviewContainer == null) {
            mWebviewContainer = findViewById(R.id.fl_webview_container);
        }
        return mWebviewContainer;
    }

    public int getLayoutID() {
        return R.layout.dtf_fragment_face_loading;
    }

    public View getLoadingView() {
        if (loadingView == null) {
            loadingView = findViewById(R.id.iOSLoadingView);
        }
        return loadingView;
    }


    public View getMessageBox() {
        if (mCommAlertOverlay == null) {
            mCommAlertOverlay = findViewById(R.id.message_box_overlay);
        }
        return mCommAlertOverlay;
    }


    @Override
    public void hideAuthorizationView() {
        ViewGroup authorizationContainer = getAuthorizationViewContainer();
        if (authorizationContainer != null) {
            // INVISIBLE hides the container but keeps its layout space, so surrounding views do
            // not move.
            authorizationContainer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void hideLoadingView() {
        View loadingView = getLoadingView();
        if (loadingView != null) {
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated only on the first call, so view state survives when the fragment's
        // view is created again.
        if (mRootView == null) {
            try {
                mRootView = inflater.inflate(getLayoutID(), container, false);
            } catch (Throwable e) {
                // An inflation error is logged and swallowed; mRootView stays null, the fragment
                // returns no view and a later call tries to inflate again.
                RecordService.getInstance().recordException(e);
            }
        } else {
            // A reused root can still be attached to the previous container, and adding a view
            // that already has a parent throws IllegalStateException, so it is detached first.
            ViewParent parent = mRootView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }

        return mRootView;
    }

    @Override
    public void onUILoadSuccess() {
        // A null bitmap leaves the image the layout already set.
        ivTitleBack = findViewById(R.id.title_back);
        if (ivTitleBack != null) {
            Bitmap bitmap = ThemeImageLoader.getTitleBackBitmap();
            if (bitmap != null)
                ivTitleBack.setImageBitmap(bitmap);
        }
        ivTitleClose = findViewById(R.id.title_close);
        if (ivTitleClose != null) {
            Bitmap bitmap = ThemeImageLoader.getTitleCloseBitmap();
            if (bitmap != null)
                ivTitleClose.setImageBitmap(bitmap);
        }
    }

    @Override
    public void setCloseCallBack(final IDTFragment.ICloseCallBack callBack) {

        int statusBarHeight = ScreenUtils2.getStatusBarHeight(VerifySession.getInstance().getContext());
        View titleBox = findViewById(R.id.loading_title_bar);
        // With statusBarHeight 24, top is 18: the title bar gets dp2px(18) top padding and the web
        // container's top margin becomes dp2px(64). A height of 6 or less skips both changes.
        int top = statusBarHeight - 6;
        if (top > 0 && titleBox != null) {
            titleBox.setPadding(0, ScreenUtils2.dp2px(VerifySession.getInstance().getContext(), top), 0, 0);
            View fl_container = findViewById(R.id.fl_webview_container);
            if (fl_container != null) {
                // The cast requires the container's parent to be a FrameLayout.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) fl_container.getLayoutParams();
                layoutParams.topMargin = ScreenUtils2.dp2px(VerifySession.getInstance().getContext(), statusBarHeight + 40);
                fl_container.setLayoutParams(layoutParams);
            }
        }

        // Listeners are set again on every call, so only the latest callBack receives clicks.
        ivTitleBack = findViewById(R.id.title_back);
        if (ivTitleBack != null) {
            ivTitleBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBack.onBack();
                }
            });
            Bitmap bitmap = ThemeImageLoader.getTitleBackBitmap();
            if (bitmap != null)
                ivTitleBack.setImageBitmap(bitmap);
        }
        ivTitleClose = findViewById(R.id.title_close);
        if (ivTitleClose != null) {
            ivTitleClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBack.onClose();
                }
            });
            Bitmap bitmap = ThemeImageLoader.getTitleCloseBitmap();
            if (bitmap != null)
                ivTitleClose.setImageBitmap(bitmap);
        }
    }

    @Override
    public void showAuthorizationView() {
        ViewGroup authorizationContainer = getAuthorizationViewContainer();
        if (authorizationContainer != null) {
            authorizationContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoadingView() {
        View loadingView = getLoadingView();
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showMessageBox(final String title, String message, final String okText, final String cancelText, final String iconName,
                               final IDTLoadingFragment.IMessageBoxCB callBack) {

        // The loading indicator is hidden first so it does not stay visible behind the alert.
        hideLoadingView();

        // Looked up directly rather than through getMessageBox, so mCommAlertOverlay is not filled
        // here.
        CommAlertOverlay commAlertOverlay = findViewById(R.id.message_box_overlay);
        if (commAlertOverlay != null) {
            commAlertOverlay.setTitleText(title);
            commAlertOverlay.setMessageText(message);
            // A null or empty cancelText selects the other button type and sets no cancel text.
            if(!TextUtils.isEmpty(cancelText)){
                commAlertOverlay.setButtonType(true);
                commAlertOverlay.setCancelText(cancelText);
            }else{
                commAlertOverlay.setButtonType(false);
            }
            // An empty okText leaves whatever confirm text the overlay already has.
            if(!TextUtils.isEmpty(okText)){
                commAlertOverlay.setConfirmText(okText);
            }
            // 置换icon
            Bitmap icon = ThemeImageLoader.loadIcon(commAlertOverlay.getContext(), iconName);
            ThemeImageLoader.applyIcon(commAlertOverlay, icon);
            commAlertOverlay.setVisibility(View.VISIBLE);
            commAlertOverlay.setCommAlertOverlayListener(new CommAlertOverlay.CommAlertOverlayListener() {
                @Override
                public void onCancel() {
                    // With a null callBack both buttons do nothing; this listener does not hide
                    // the overlay itself.
                    if(callBack != null){
                        callBack.onCancel();
                    }
                }

                @Override
                public void onConfirm() {
                    if(callBack != null){
                        callBack.onOK();
                    }
                }
            });
        }

    }
}
