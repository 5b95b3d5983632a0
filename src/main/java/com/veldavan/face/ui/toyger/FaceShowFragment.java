/*
 * Runs the face-scan screen. It inflates one layout a single time into mRootView, and every
 * accessor looks up child views there, returning null until that layout exists, so each update
 * method checks for null first. An outside controller drives the screen through the IDTFragment
 * callbacks. Camera size changes choose landscape or portrait sizing, while the preview, photinus,
 * tips, time and verify callbacks change the visibility, colors and progress of those views, and
 * onUILoadSuccess applies theme colors and images. Alert texts can be replaced by the session's
 * IDTUIListener, and user actions come back through mCloseCallBack or the callback passed with
 * each message box.
 */
package com.veldavan.face.ui.toyger;

import android.app.Fragment;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldavan.face.api.IDTFragment;
import com.veldavan.face.api.IDTUICallBack;
import com.veldavan.face.api.IDTUIListener;
import com.veldavan.face.log.RecordLevel;
import com.veldavan.face.log.RecordService;
import com.veldavan.face.ui.overlay.CommAlertOverlay;
import com.veldavan.face.ui.widget.CircleHoleView;
import com.veldavan.face.ui.widget.RoundProgressBar;
import com.landaRen.cloudgames.Nap.R;

import face.verify.VerifySession;

import screen.ScreenUtils2;

import t3.ToygerConfig;

import v3.StringResolver;
import v3.ResourceUtils;
import v3.ThemeImageLoader;

public class FaceShowFragment extends Fragment implements IDTFragment {

    /**
     * Built once in onCreateView and reused when the view is recreated; it stays null if inflation
     * failed, and then every lookup returns null.
     */
    public View mRootView;

    public IDTFragment.IDTCallBack mDTCallBack;
    /**
     * Invoked by the close button's click listener that initClose installs; it may be unset, so
     * the listener checks for null.
     */
    public IDTFragment.ICloseCallBack mCloseCallBack;

    // 扫描区域占主窗口的比例
    public double cameraSurfaceViewRate = 0.66F;

    /**
     * Stores the callback only; no method shown here reads it back.
     */
    @Override
    public void setDTCallBack(IDTCallBack callBack) {
        mDTCallBack = callBack;
    }

    @Override
    public void setCloseCallBack(ICloseCallBack closeCallBack) {
        mCloseCallBack = closeCallBack;
    }

    @Override
    public boolean onBackPressed() {
        // Returning false leaves back-key handling to the caller.
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated only on the first call, so view state set by earlier callbacks
        // survives the fragment's view being recreated.
        if (mRootView == null) {
            try {
                mRootView = inflater.inflate(getLayoutID(), container, false);
            } catch (Throwable e) {
                // A failed inflation is logged and not rethrown; initView still runs but finds no
                // views, and null is returned as the content view.
                RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "ToygerActivityInit", "msg", Log.getStackTraceString(e));
            }
            initView();
        } else {
            // A View can have only one parent, so a reused root is detached from its old container
            // before the framework attaches it again.
            ViewParent parent = mRootView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    public int getLayoutID() {
        return R.layout.dtf_activity_toyger;
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public boolean onMessageBoxShow(String title, String msg, String positive, String negative, String isFreezed, final IDTUICallBack.MessageBoxCallBack callBack) {
        CommAlertOverlay messageView = getAlertMessageView();
        if (messageView != null) {
            final String defaultTitle = title;
            boolean isModify = false;
            IDTUIListener uiListener = VerifySession.getInstance().getUiListener();
            if (uiListener != null) {
                // The title is always offered to the listener, even when empty, unlike the other
                // texts, which are offered only when non-empty.
                title = uiListener.onAlertTitle(defaultTitle);
                if (!TextUtils.isEmpty(title)) {
                    isModify = true;
                } else {
                    title = defaultTitle;
                }
            }
            messageView.setTitleText(title, isModify);

            // 显示的文案不为空
            if (!TextUtils.isEmpty(msg)) {
                final String defaultMsg = msg;
                isModify = false;
                if (uiListener != null) {
                    msg = uiListener.onAlertMessage(msg);
                    if (!TextUtils.isEmpty(msg)) {
                        isModify = true;
                    } else {
                        msg = defaultMsg;
                    }
                }
                messageView.setMessageText(msg, isModify);
            } else {
                // An empty message is still passed so the overlay shows no stale text from an
                // earlier box.
                messageView.setMessageText(msg, false);
            }

            // true 警示框有两个按钮
            // false 警示框有一个按钮
            if (!TextUtils.isEmpty(negative)) {
                messageView.setButtonType(true);
                final String defaultNegative = negative;
                isModify = false;
                if (uiListener != null) {
                    negative = uiListener.onAlertCancelButton(negative);
                    if (!TextUtils.isEmpty(negative)) {
                        isModify = true;
                    } else {
                        negative = defaultNegative;
                    }
                }
                messageView.setCancelText(negative, isModify);
            } else {
                messageView.setButtonType(false);
            }

            // With an empty positive text the confirm label and color are left as the overlay last
            // had them.
            if (!TextUtils.isEmpty(positive)) {
                final String defaultPositive = positive;
                isModify = false;
                if (uiListener != null) {
                    positive = uiListener.onAlertOKButton(positive);
                    if (!TextUtils.isEmpty(positive)) {
                        isModify = true;
                    } else {
                        positive = defaultPositive;
                    }
                }
                messageView.setConfirmText(positive, isModify);
                messageView.setConfirmColor(ResourceUtils.getColor(getActivity(), R.color.toyger_btn_txt_color));
            }
            messageView.setVisibility(View.VISIBLE);
            // Each call replaces the overlay's listener, so only the callback from the most recent
            // call receives button presses.
            messageView.setCommAlertOverlayListener(new CommAlertOverlay.CommAlertOverlayListener() {
                @Override
                public void onCancel() {
                    if (callBack != null) {
                        callBack.onCancel();
                    }
                }

                @Override
                public void onConfirm() {
                    if (callBack != null) {
                        callBack.onOK();
                    }
                }
            });
            // 皮肤风格化
            ThemeImageLoader.applyAlertStyle(messageView, ThemeImageLoader.getAlertStyle(getActivity(), isFreezed));
        }
        return messageView != null;
    }

    @Override
    public boolean hasShowMessageBox() {
        CommAlertOverlay messageView = getAlertMessageView();
        // Visible means VISIBLE exactly; INVISIBLE or GONE both count as not shown.
        return (messageView != null && messageView.getVisibility() == View.VISIBLE);
    }

    @Override
    public void hideMessageBox() {
        CommAlertOverlay messageView = getAlertMessageView();
        if (messageView != null && messageView.getVisibility() == View.VISIBLE) {
            messageView.setVisibility(View.GONE);
        }
    }

    /**
     * 在根布局中查找View，根布局未创建时返回null
     */
    public <T extends View> T findViewById(int id) {
        View rootView = mRootView;
        if (rootView != null) {
            // The result is cast to T unchecked, so asking for the wrong view type fails with
            // ClassCastException at the caller's assignment.
            return rootView.findViewById(id);
        }
        return null;
    }

    /**
     * 关闭页面View
     */
    public View getCloseView() {
        return findViewById(R.id.close_toyger_btn);
    }

    /**
     * 摄像头页面容器View
     */
    @Override
    public FrameLayout getCameraContainer() {
        return findViewById(R.id.toyger_camera_container);
    }

    /**
     * 光斑View
     */
    @Override
    public FrameLayout getPhotinusContainer() {
        return findViewById(R.id.toyger_photinus_container);
    }

    /**
     * inApp 的 提示信息命令文本框
     */
    public TextView getFaceMessageView() {
        return findViewById(R.id.messageCode);
    }


    /**
     * 活体提示文本框
     */
    public TextView getLivenessMessageView() {
        return findViewById(R.id.face_common_tips);
    }

    /**
     * inApp 的 警示框
     */
    public CommAlertOverlay getAlertMessageView() {
        return findViewById(R.id.message_box_overlay);
    }

    /**
     * 进度条View
     */
    public RoundProgressBar getFaceProgressView() {
        return findViewById(R.id.scan_progress);
    }

    /**
     * 初始化关闭按钮
     */
    public void initClose() {

        // The close view is looked up outside the try so the click listener below is installed
        // even if the customization throws.
        View closeView = getCloseView();
        try {
            IDTUIListener uiListener = VerifySession.getInstance().getUiListener();
            if (uiListener != null) {
                // true指定在左侧，false缺省在右侧
                boolean isPageScanCloseImageLeft = uiListener.onIsPageScanCloseImageLeft();

                if (closeView != null && !isPageScanCloseImageLeft) {
                    // Assumes the close view sits in a FrameLayout; any exception here, including
                    // a failed cast, is swallowed and the layout's default placement stays.
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) closeView.getLayoutParams();
                    lp.gravity = Gravity.RIGHT;
                    closeView.setLayoutParams(lp);
                }
                View closeIconView = findViewById(R.id.close_toyger_icon);
                int res = uiListener.onPageScanCloseImage();
                // Only positive resource ids are applied; ImageViews get it as their image, other
                // views as their background.
                if (closeIconView != null && res > 0) {
                    if (closeIconView instanceof ImageView) {
                        ((ImageView) closeIconView).setImageResource(res);
                    } else {
                        closeIconView.setBackgroundResource(res);
                    }
                }
            }
        } catch (Exception e) {
        }

        if (closeView != null) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCloseCallBack != null) {
                        mCloseCallBack.onClose();
                    }
                }
            });
        }
    }

    /**
     * Called from onCreateView right after inflation, before any camera callback, so it sets the
     * starting state: custom tips, processing text, progress reset to zero and close button
     * wiring.
     */
    public void initView() {

        // A non-empty custom tip is written once here, and onFaceTipsUpdateFace then never
        // overwrites it.
        if (!TextUtils.isEmpty(ToygerConfig.customTipsText)) {
            TextView txtTips = getLivenessMessageView();
            if (txtTips != null) {
                txtTips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ResourceUtils.getDimen(getActivity(), R.dimen.dtf_comm_normal_small2_font_size));
                txtTips.setText(ToygerConfig.customTipsText);
            }
        }

        // 处理中提示文本
        TextView processLoadTextView = findViewById(R.id.process_loading_text);
        if (processLoadTextView != null) {
            processLoadTextView.setText(StringResolver.getString(getActivity(), "processing", R.string.dtf_face_processing));
        }

        // 初始化状态
        stopFaceScanProcess(true);
        // 关闭按钮初始化
        initClose();

    }

    /**
     * Only notch type 0 consults the current orientation; type 2 forces the landscape sizing and
     * every other value forces portrait.
     */
    @Override
    public void onCameraSizeChanged(double width, double height) {
        int notchType = ScreenUtils2.getNotchType(getActivity());
        if (notchType == 0) {
            Configuration configuration = ResourceUtils.getConfiguration(getActivity());
            if (configuration != null && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                onLandUIInit(width, height);
            } else {
                onPortUIInit(width, height);
            }
        } else if (notchType == 2) {
            onLandUIInit(width, height);
        } else {
            onPortUIInit(width, height);
        }
    }

    /**
     * 相机预览开始时回调
     */
    @Override
    public void onCameraPreviewBegin() {
        // 主页面显示
        LinearLayout mainPage = findViewById(R.id.toyger_main_page);
        if (mainPage != null) {
            mainPage.setVisibility(View.VISIBLE);
        }

        // 关闭按钮
        View closeView = getCloseView();
        if (closeView != null) {
            closeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 相机预览结束时回调
     */
    @Override
    public void onCameraPreviewEnd() {
        // 停止动画
        stopFaceScanProcess(true);
    }

    /**
     * 重试时回调
     */
    @Override
    public void onRetry(int index) {
        // Resets the ring to zero for a new attempt and, when a retry color is configured,
        // recolors it first; a string Color.parseColor cannot read makes it throw out of this
        // method.
        RoundProgressBar progressView = getFaceProgressView();
        if (progressView != null) {
            final String colorStr = ToygerConfig.retryProgressColor;
            if (colorStr != null) {
                progressView.setGradientColor(Color.parseColor(colorStr));
            }
            progressView.setProgress(0);
        }
    }

    /**
     * 光斑动画开始时回调
     */
    @Override
    public void onPhotinusBegin() {
        // 隐藏消息框
        TextView messageView = getFaceMessageView();
        if (messageView != null) {
            // INVISIBLE rather than GONE keeps the text's space, so the layout does not shift
            // during the photinus animation.
            messageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 光斑动画过程中ColorValue回调
     */
    @Override
    public void onPhotinusColorUpdate(int colorValue) {
        CircleHoleView holeView = findViewById(R.id.toyger_face_circle_hole_view);
        if (holeView != null) {
            holeView.changeBackColor(colorValue);

        }
    }

    /**
     * 光斑动画结束回调
     */
    @Override
    public void onPhotinusEnd() {
        // Resets the hole color to white but leaves the message text hidden; only
        // onPhotinusInterrupt shows it again.
        CircleHoleView holeView = findViewById(R.id.toyger_face_circle_hole_view);
        if (holeView != null) {
            holeView.changeBackColor(Color.WHITE);
        }
    }

    /**
     * 光斑动画中断时回调
     */
    @Override
    public void onPhotinusInterrupt() {
        // 显示消息框
        TextView messageView = getFaceMessageView();
        if (messageView != null) {
            messageView.setVisibility(View.VISIBLE);
        }

        CircleHoleView holeView = findViewById(R.id.toyger_face_circle_hole_view);
        if (holeView != null) {
            holeView.changeBackColor(Color.WHITE);
        }
    }

    @Override
    public void onFaceTipsUpdateFace(String tips, String command) {
        TextView commandView = getFaceMessageView();
        // Empty command or tips strings leave the current text unchanged instead of clearing it.
        if (commandView != null && !TextUtils.isEmpty(command)) {
            commandView.setText(command);
        }
        TextView tipsView = getLivenessMessageView();
        // Tips from the engine are ignored while a custom tip is configured, so the text set in
        // initView stays.
        if (tipsView != null && !TextUtils.isEmpty(tips) && TextUtils.isEmpty(ToygerConfig.customTipsText)) {
            tipsView.setText(tips);
        }
    }

    /**
     * 横屏模式UI初始化
     */
    public void onLandUIInit(double width, double height) {
        final View mainRoot = findViewById(R.id.screen_main_frame);
        if (mainRoot != null) {
            // 屏幕主窗口的高度
            final int mainRootHeight = mainRoot.getHeight();
            final double mainMargin = ResourceUtils.getDimen(getActivity(), R.dimen.margin_size_60);
            // The scan height is a fraction of the main frame height minus a fixed margin, and the
            // width follows from the preview aspect ratio. Example: frame height 1000 and margin
            // 180 px give (int)(0.66 * 820) = 541; a 640x480 preview then gives width (541 / 480)
            // * 640 = 721.
            int height1 = (int) (cameraSurfaceViewRate * (mainRootHeight - mainMargin));

            // 按相机预览宽高比计算扫描区域宽度
            int width1 = (int) ((height1 / (height * 1.0)) * width);

            FrameLayout mainScanFrame = findViewById(R.id.toger_main_scan_frame);
            // Assumes the scan frame exists inside a LinearLayout; unlike the other views it is
            // not checked for null.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mainScanFrame.getLayoutParams();
            params.width = width1;
            params.height = height1;

            if (ScreenUtils2.isSpecialModel()) {
                params.topMargin = ScreenUtils2.dpToPx(VerifySession.getInstance().getContext(), 50.0F);
            }

            mainScanFrame.setLayoutParams(params);

            // 适配镂空view 大小
            CircleHoleView circleHoleView = findViewById(R.id.toyger_face_circle_hole_view);
            if (circleHoleView != null) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) circleHoleView.getLayoutParams();
                lp.width = params.width;
                lp.height = params.height;
                circleHoleView.setLayoutParams(lp);
                // The hole itself is drawn square, using the scan height for both sides, while its
                // view spans the full scan frame.
                circleHoleView.setWidthAttr(params.height);
                circleHoleView.setHeightAttr(params.height);
                if (ScreenUtils2.isSpecialModel()) {
                    circleHoleView.setTopAttr(0.0F);
                }
                circleHoleView.invalidate();
            }

            // tips文本框宽度适配
            TextView tipsView = getFaceMessageView();
            if (tipsView != null) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tipsView.getLayoutParams();
                // The tips width and the progress ring both use the scan height, so they line up
                // with the square hole.
                lp.width = params.height;
                if (ScreenUtils2.isSpecialModel()) {
                    lp.topMargin = 0;
                }
                tipsView.setLayoutParams(lp);
            }

            // 进度条目宽度适配
            RoundProgressBar progressView = getFaceProgressView();
            if (progressView != null) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) progressView.getLayoutParams();
                lp.width = params.height;
                lp.height = params.height;
                if (ScreenUtils2.isSpecialModel()) {
                    lp.topMargin = 0;
                }
                progressView.setLayoutParams(lp);
            }
        }
    }

    /**
     * 竖屏模式UI初始化
     */
    public void onPortUIInit(double width, double height) {
        // 获取圆圈文本框的MarginTop
        float margin_size_20 = ResourceUtils.getDimen(getActivity(), R.dimen.dtf_toyger_circle_tips_margin_top);
        // 获取主窗口布局
        final View mainRoot = findViewById(R.id.screen_main_frame);
        int mainScanHeight = 0;
        if (mainRoot != null) {
            // 主窗口宽高
            float mainRootWidth = mainRoot.getWidth();
            float mainRootHeight = mainRoot.getHeight();
            // 高宽比小于9/5时按9/5限定宽度
            if ((mainRootHeight / mainRootWidth) < 1.8F) {
                // Narrows the width used for sizing on frames wider than the limit. Example: a
                // 1080x1600 frame has ratio 1.48, so the width becomes (int)(1600 / 1.8) = 888.
                mainRootWidth = (int) (mainRootHeight / 1.8F);
            }
            // Continuing the example, 0.66 * 888 truncates to scanWidth = 586. A 640x480 preview then
            // gives scanHeight = 586 / 640 * 480 = 439. cameraSurfaceViewRate holds 0.66F widened to
            // double, which is slightly above 0.66.
            ViewGroup.LayoutParams params;
            // 按主窗口宽度计算扫描区域宽度
            int scanWidth = (int) (cameraSurfaceViewRate * mainRootWidth);
            // 按相机预览宽高比计算扫描区域高度
            int scanHeight = (int) ((scanWidth / (width * 1.0)) * height);
            FrameLayout mainScanFrame = findViewById(R.id.toger_main_scan_frame);
            params = mainScanFrame.getLayoutParams();
            params.width = scanWidth;
            params.height = scanHeight;
            mainScanFrame.setLayoutParams(params);
            mainScanHeight = params.height;

            CircleHoleView circleHoleView = findViewById(R.id.toyger_face_circle_hole_view);
            if (circleHoleView != null) {
                params = circleHoleView.getLayoutParams();
                // The hole view covers the scan frame, but its drawn shape is square with the scan
                // width as its side.
                params.width = mainScanFrame.getLayoutParams().width;
                params.height = mainScanFrame.getLayoutParams().height;
                circleHoleView.setLayoutParams(params);
                circleHoleView.setWidthAttr(params.width);
                circleHoleView.setHeightAttr(params.width);
                circleHoleView.invalidate();
            }

            int progressHeight = 0;
            View progressView = getFaceProgressView();
            if (progressView != null) {
                params = progressView.getLayoutParams();
                params.width = mainScanFrame.getLayoutParams().width;
                // The ring is made square using the scan width, so it can be taller than the scan
                // frame when the preview is wider than it is tall.
                params.height = mainScanFrame.getLayoutParams().width;
                progressView.setLayoutParams(params);
                progressHeight = params.height;
            }

            TextView messageView = getFaceMessageView();
            if (messageView != null) {
                params = messageView.getLayoutParams();
                params.width = mainScanFrame.getLayoutParams().width;
                messageView.setLayoutParams(params);
            }
            // 扫描区域高度不足时记录异常
            if ((mainScanHeight < (progressHeight + margin_size_20))) {
                RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "FaceUiException",
                        "mainScanHeight", String.valueOf(mainScanHeight),
                        "progressHeight", String.valueOf(progressHeight),
                        "circleMarginTop", String.valueOf(margin_size_20)
                );
            }
        }
    }

    /**
     * Undoes startFaceUploadProcess: hides the upload page and enables the close button again.
     */
    public void stopFaceUploadProcess() {
        LinearLayout uploadPageView = findViewById(R.id.toyger_face_eye_loading_page);
        if (uploadPageView != null) {
            uploadPageView.setVisibility(View.GONE);
        }

        View closeView = getCloseView();
        if (closeView != null) {
            closeView.setEnabled(true);
        }
    }

    public void startFaceUploadProcess() {
        LinearLayout uploadPageView = findViewById(R.id.toyger_face_eye_loading_page);
        if (uploadPageView != null) {
            // An already visible page returns early, so repeated calls do nothing, including
            // leaving the close button as it is.
            if (uploadPageView.getVisibility() == View.VISIBLE) {
                return;
            }
            uploadPageView.setVisibility(View.VISIBLE);
        }

        // The close button is disabled even when the upload page view is missing.
        View closeView = getCloseView();
        if (closeView != null) {
            closeView.setEnabled(false);
        }
    }

    public void stopFaceScanProcess(boolean isClear) {
        // 停止进度条，按需清零
        RoundProgressBar progressView = getFaceProgressView();
        if (progressView != null) {
            // isClear also sets the ring to zero; with false the ring stops and keeps its current
            // value.
            progressView.stopProcess();
            if (isClear) {
                progressView.setProgress(0);
            }
        }
    }

    /**
     * 设置进度条是否不显示
     */
    public void showFaceProcessView(boolean hide) {
        // The parameter means hide: true sets GONE, false sets VISIBLE.
        View progressView = getFaceProgressView();
        if (progressView != null) {
            if (!hide) {
                progressView.setVisibility(View.VISIBLE);
            } else {
                progressView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onTimeChanged(int time, int retryCount) {
        RoundProgressBar progressView = getFaceProgressView();
        if (progressView != null) {
            // retryCount is the maximum and the ring shows the elapsed part. Example: retryCount
            // 20 and time 15 show progress 5 of 20.
            progressView.setMax(retryCount);
            progressView.setProgress(retryCount - time);
        }
    }

    @Override
    public void onVerifyBegin() {
        // 显示进度条
        showFaceProcessView(false);
        // Shows the progress ring, then the upload page, which also disables the close button.
        startFaceUploadProcess();
    }

    @Override
    public void onVerifyEnd() {
        // 刷新窗口状态
        stopFaceScanProcess(true);
        showFaceProcessView(false);
        // Clears the ring to zero, keeps it visible, and hides the upload page, which enables the
        // close button again.
        stopFaceUploadProcess();
    }

    @Override
    public void onUILoadSuccess() {
        // The same themed background color goes to the main frame, the hole view and a filler view
        // in the photinus container, so they match before any photinus colors arrive.
        final View mainRoot = findViewById(R.id.screen_main_frame);
        if (mainRoot != null) {
            //皮肤风格化
            mainRoot.setBackgroundColor(ThemeImageLoader.customConfig.getFaceBgColor(getActivity(), R.color.dtf_toyger_circle_background));
        }

        CircleHoleView circleHoleView = findViewById(R.id.toyger_face_circle_hole_view);
        if (circleHoleView != null) {
            circleHoleView.changeBackColor(ThemeImageLoader.customConfig.getFaceBgColor(getActivity(), R.color.dtf_toyger_circle_background));
        }

        FrameLayout photinusView = findViewById(R.id.toyger_photinus_container);
        if (photinusView != null) {
            photinusView.setVisibility(View.VISIBLE);
            // A new filler view is added on every call, so calling this again stacks more children
            // in the container.
            View colorView = new View(getActivity(), null);
            colorView.setBackgroundColor(ThemeImageLoader.customConfig.getFaceBgColor(getActivity(), R.color.dtf_toyger_circle_background));
            photinusView.addView(colorView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }


        TextView txtTips = getLivenessMessageView();
        if (txtTips != null) {
            txtTips.setTextColor(ThemeImageLoader.customConfig.getFaceTitleColor(getActivity(), R.color.dtf_face_liveness_color));
        }

        TextView messageView = getFaceMessageView();
        if (messageView != null) {
            messageView.setTextColor(ThemeImageLoader.customConfig.getCircleTxtColor(getActivity(), R.color.dtf_face_message_code_color));
            try {
                // Any Throwable from the themed background lookup is ignored and the text keeps
                // its layout background.
                messageView.setBackgroundColor(ThemeImageLoader.customConfig.getCircleTxtBgColor(getActivity()));
            } catch (Throwable e) {
            }
        }

        // 加载进度条的特定主题
        RoundProgressBar progressView = getFaceProgressView();
        if (progressView != null) {
            progressView.setStartColor(ThemeImageLoader.customConfig.getFaceProgressStartColor(getActivity(), R.color.dtf_toyger_circle_progress_background));
            progressView.setGradientColor(ThemeImageLoader.customConfig.getFaceProgressEndColor(getActivity(), R.color.toyger_circle_progress_foreground));

        }

        // 关闭按钮图标
        View closeIconView = findViewById(R.id.close_toyger_icon);
        Bitmap bitmapClose = ThemeImageLoader.getCloseBitmap();
        // A themed close bitmap is applied only when the icon is an ImageView; otherwise the icon
        // set in initClose stays.
        if (bitmapClose != null && (closeIconView instanceof ImageView)) {
            ((ImageView) closeIconView).setImageBitmap(bitmapClose);
        }

        View loadingView = findViewById(R.id.loading_view);
        Bitmap bitmapBack = ThemeImageLoader.getLoadingBitmap();
        // A themed loading bitmap replaces the default loading view with the custom icon.
        if (bitmapBack != null) {
            ImageView customIcon = findViewById(R.id.iv_custom_icon);
            if (customIcon != null) {
                customIcon.setImageBitmap(bitmapBack);
                customIcon.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            }
        }

        TextView loadTxt = findViewById(R.id.process_loading_text);
        if (loadTxt != null) {
            loadTxt.setTextColor(ThemeImageLoader.customConfig.getSubmitTextColor(getActivity(), R.color.dtf_face_submit_txt_color));
        }

        ViewStub viewStub = findViewById(R.id.stub_notice);
        // Inflating a ViewStub removes it from the hierarchy, so later calls find null here and
        // inflate the notice at most once.
        if (viewStub != null) {
            if (ToygerConfig.showVerifyNotice) {
                // The notice is inflated only when the flag is set and a notice image or a
                // non-empty notice string exists.
                if (ThemeImageLoader.getNoticeImage() != null
                        || !TextUtils.isEmpty(StringResolver.getString(getActivity(), "verifyNotice", -1))) {
                    viewStub.inflate();
                }
            }
        }
    }
}
