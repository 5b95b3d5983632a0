/*
 * Holds the face-verification page's theme settings as raw strings: colours, alpha values, and
 * icons as Base64 text or a path. It turns them into Android colour ints or dialog colour sets
 * only when a getter is called. Setters and public fields just store text; each colour getter that
 * takes a Context passes the string and a fallback resource id to ResourceUtils.getColor, so any
 * parsing happens at read time. The two alpha getters parse and range-check the text themselves,
 * and debug mode overrides the circle text background. Each dialog getter fills a new
 * ThemeImageLoader.DialogColors from per-dialog strings and shared dtf_dialog_* defaults.
 */
package com.veldavan.face.config;

import android.content.Context;

import face.verify.VerifySession;

import com.landaRen.cloudgames.Nap.R;

import v3.ThemeImageLoader;
import v3.ResourceUtils;

/**
 * description : 人脸识别业务页面
 */
public class FaceConfig {
    /**
     * No initializer or constructor sets these fields, so each stays null until a setter or a
     * direct assignment fills it. A null string then goes to ResourceUtils.getColor together with
     * the default resource id.
     */
    public String submitTextColor; // 底部按钮颜色配置
    public String noticeTxtColor; // 底部提示文字颜色配置
    public String noticeBgColor; // 底部提示背景颜色配置
    public String circleTxtColor; // 圆环文字颜色配置
    /**
     * Kept as text; getCircleTxtBgColor parses it and accepts 0 through 1 inclusive, for example
     * "0.5".
     */
    public String circleTxtBgAlpha; // 圆环文字背景透明度配置:值0-1之间的小数
    public String faceTitleColor; // 动作提示文字
    public String faceBgColor; // 动作画面背景颜色
    public String faceProgressStartColor; // 动作进度开始颜色
    public String faceProgressEndColor; // 动作进度结束颜色
    /**
     * Read by getDialogBgAlpha, which accepts only values strictly between 0 and 1 and otherwise
     * returns 0.25.
     */
    public String dialogBgAlpha; // 弹框背景透明度

    /**
     * Each icon here has a Base64 field and a path field; this class only stores and returns them
     * and never decodes or checks either one.
     */
    public String exitIconBase64; // 标题栏退出按钮的图标
    public String exitIconPath; // 标题栏退出按钮的图标

    public String noticeIconBase64; // 提示图标
    public String noticeIconPath; // 提示图标

    public String submitLoadingIconBase64;                 // 底部按钮loading状态图标
    public String submitLoadingIconPath;                   // 底部按钮loading状态图标

    //退出弹窗
    public String dialogExitTitleColor;
    /**
     * The exit and interrupt groups are the two whose getters also fill a cancel colour.
     */
    public String dialogExitMsgColor;
    public String dialogExitCancelColor;
    public String dialogExitConfirmColor;

    /**
     * Interrupt dialog colours, read by getDialogInterruptConfig with the same four fallback
     * resources as the exit dialog.
     */
    public String dialogInterruptTitleColor;
    public String dialogInterruptMsgColor;
    public String dialogInterruptCancelColor;
    public String dialogInterruptConfirmColor;

    //超时弹窗
    public String dialogTimeOutTitleColor;
    /**
     * The time-out, network, SDK error, arch and retry groups carry only title, message and
     * confirm colours, and their getters leave cancel unassigned.
     */
    public String dialogTimeOutMsgColor;
    public String dialogTimeOutConfirmColor;

    //网络失败弹窗
    public String dialogNetworkFailedTitleColor;
    public String dialogNetworkFailedMsgColor;
    public String dialogNetworkFailedConfirmColor;

    //SDK服务错误弹窗
    public String dialogSDKErrTitleColor;
    public String dialogSDKErrMsgColor;
    public String dialogSDKErrConfirmColor;

    //设备框架不支持弹窗
    public String dialogArchSysFailedTitleColor;
    public String dialogArchSysFailedMsgColor;
    public String dialogArchSysFailedConfirmColor;

    //相机被占用弹窗
    public String dialogCamOpenFailedTitleColor;
    public String dialogCamOpenFailedMsgColor;
    public String dialogCamOpenFailedConfirmColor;
    public String dialogCamOpenFailedCancelColor;

    //重试次数过多
    public String dialogTooManyRetriesTitleColor;
    public String dialogTooManyRetriesMsgColor;
    public String dialogTooManyRetriesConfirmColor;


    /**
     * Returns black with a configurable alpha as an ARGB int, built from circleTxtBgAlpha or from
     * a dimen resource when that value is missing or out of range.
     */
    public int getCircleTxtBgColor(Context context) {
        // In debug mode the configured alpha is ignored completely and the fixed resource colour
        // is returned.
        if (VerifySession.getInstance().isDebugMode()) {
            return ResourceUtils.getColor(context, R.color.dtf_face_message_code_bg_color);
        }
        // -1 lies outside 0..1, so a null string falls through to the resource default below.
        double realAlpha = -1;
        if (null != circleTxtBgAlpha) {
            // Non-numeric text makes parseDouble throw NumberFormatException, which is not caught
            // here and reaches the caller.
            realAlpha = Double.parseDouble(circleTxtBgAlpha);
        }
        // Both bounds are inclusive: 0 gives a fully transparent background and 1 a fully opaque
        // one. The fallback dimen is divided by 100, so a resource value of 40 becomes 0.4, and
        // that result is not range-checked again.
        if (realAlpha < 0 || realAlpha > 1) {
            float c_a = ResourceUtils.getFloat(context, R.dimen.dtf_face_message_code_alpha);
            realAlpha = c_a / 100;
        }
        // 透明度作为黑色背景的alpha通道
        int real_a = (int) (realAlpha * 255);
        // Builds #AARRGGBB with black RGB. For example, 0.5 gives (int) 127.5 = 127, formatted as
        // 7f, so the string is #7f000000. %02x keeps small values at two digits: 0.05 gives 12,
        // which becomes 0c.
        String realColorStr = "#" + String.format("%02x", real_a) + "000000";
        // The same resource colour used for debug mode is passed as the fallback for the built
        // string.
        return ResourceUtils.getColor(context, realColorStr, R.color.dtf_face_message_code_bg_color);
    }

    /**
     * Returns the dim level for dialog backgrounds: the configured value when it lies strictly
     * inside 0..1, otherwise 0.25.
     */
    public double getDialogBgAlpha() {
        try {
            // A null field makes parseDouble throw NullPointerException and bad text throws
            // NumberFormatException; the Throwable catch turns both into the 0.25 default.
            double v = Double.parseDouble(dialogBgAlpha);
            // Both bounds are exclusive, so "0" and "1" give 0.25, while "0.6" returns 0.6.
            if (v > 0 && v < 1) {
                return v;
            }
        } catch (Throwable throwable) {

        }
        return 0.25;
    }

    /**
     * These icon getters return the stored strings unchanged, possibly null; nothing here chooses
     * between the Base64 and the path variant.
     */
    public String getExitIconBase64() {
        return exitIconBase64;
    }

    public String getExitIconPath() {
        return exitIconPath;
    }

    public String getNoticeIconBase64() {
        return noticeIconBase64;
    }

    public String getNoticeIconPath() {
        return noticeIconPath;
    }

    public String getSubmitLoadingIconBase64() {
        return submitLoadingIconBase64;
    }

    public String getSubmitLoadingIconPath() {
        return submitLoadingIconPath;
    }

    // 底部按钮文字
    public int getSubmitTextColor(Context context, int defaultColorRes) {
        // Resolves the raw string against the caller's default resource id. This class does not
        // parse these simple colours, so the accepted text format is whatever
        // ResourceUtils.getColor takes.
        return ResourceUtils.getColor(context, submitTextColor, defaultColorRes);
    }

    // 底部提示框背景颜色
    public int getNoticeBgColor(Context context, int defaultColorRes) {
        return ResourceUtils.getColor(context, noticeBgColor, defaultColorRes);
    }

    // 底部提示文字颜色
    public int getNoticeTxtColor(Context context, int defaultColorRes) {
        return ResourceUtils.getColor(context, noticeTxtColor, defaultColorRes);
    }

    // 圆环文字颜色
    public int getCircleTxtColor(Context context, int defaultColorRes) {
        return ResourceUtils.getColor(context, circleTxtColor, defaultColorRes);
    }

    // 动作提示文字颜色
    public int getFaceTitleColor(Context context, int defaultColorRes) {
        return ResourceUtils.getColor(context, faceTitleColor, defaultColorRes);
    }

    // 动作画面背景颜色
    public int getFaceBgColor(Context context, int defaultColorRes) {
        return ResourceUtils.getColor(context, faceBgColor, defaultColorRes);
    }

    // 动作进度开始颜色
    public int getFaceProgressStartColor(Context context, int defaultColorRes) {
        // The start and end colours are resolved separately, each with its own default id, so one
        // can be configured while the other is not.
        return ResourceUtils.getColor(context, faceProgressStartColor, defaultColorRes);
    }

    // 动作进度结束颜色
    public int getFaceProgressEndColor(Context context, int defaultColorRes) {
        return ResourceUtils.getColor(context, faceProgressEndColor, defaultColorRes);
    }

    /**
     * Builds a new DialogColors on each call, so a caller can change the result without affecting
     * this config. Each field pairs a configured string with a shared dtf_dialog_* resource.
     */
    public ThemeImageLoader.DialogColors getDialogExitConfig(Context context) {
        ThemeImageLoader.DialogColors colors = new ThemeImageLoader.DialogColors();
        colors.title = ResourceUtils.getColor(context, dialogExitTitleColor, R.color.dtf_dialog_title_color);
        colors.msg = ResourceUtils.getColor(context, dialogExitMsgColor, R.color.dtf_dialog_msg_color);
        colors.cancel = ResourceUtils.getColor(context, dialogExitCancelColor, R.color.dtf_dialog_cancel_color);
        colors.confirm = ResourceUtils.getColor(context, dialogExitConfirmColor, R.color.dtf_dialog_confirm_color);
        return colors;
    }

    /**
     * Same four fields and fallbacks as the exit dialog, taken from the interrupt strings.
     */
    public ThemeImageLoader.DialogColors getDialogInterruptConfig(Context context) {
        ThemeImageLoader.DialogColors colors = new ThemeImageLoader.DialogColors();
        colors.title = ResourceUtils.getColor(context, dialogInterruptTitleColor, R.color.dtf_dialog_title_color);
        colors.msg = ResourceUtils.getColor(context, dialogInterruptMsgColor, R.color.dtf_dialog_msg_color);
        colors.cancel = ResourceUtils.getColor(context, dialogInterruptCancelColor, R.color.dtf_dialog_cancel_color);
        colors.confirm = ResourceUtils.getColor(context, dialogInterruptConfirmColor, R.color.dtf_dialog_confirm_color);
        return colors;
    }

    /**
     * Only title, message and confirm are set here, and cancel is not assigned. The dialog getters
     * below follow the same three-field shape.
     */
    public ThemeImageLoader.DialogColors getDialogTimeOutConfig(Context context) {
        ThemeImageLoader.DialogColors colors = new ThemeImageLoader.DialogColors();
        colors.title = ResourceUtils.getColor(context, dialogTimeOutTitleColor, R.color.dtf_dialog_title_color);
        colors.msg = ResourceUtils.getColor(context, dialogTimeOutMsgColor, R.color.dtf_dialog_msg_color);
        colors.confirm = ResourceUtils.getColor(context, dialogTimeOutConfirmColor, R.color.dtf_dialog_confirm_color);
        return colors;
    }

    public ThemeImageLoader.DialogColors getDialogNetworkFailedConfig(Context context) {
        ThemeImageLoader.DialogColors colors = new ThemeImageLoader.DialogColors();
        colors.title = ResourceUtils.getColor(context, dialogNetworkFailedTitleColor, R.color.dtf_dialog_title_color);
        colors.msg = ResourceUtils.getColor(context, dialogNetworkFailedMsgColor, R.color.dtf_dialog_msg_color);
        colors.confirm = ResourceUtils.getColor(context, dialogNetworkFailedConfirmColor, R.color.dtf_dialog_confirm_color);
        return colors;
    }

    public ThemeImageLoader.DialogColors getDialogSDKErrConfig(Context context) {
        ThemeImageLoader.DialogColors colors = new ThemeImageLoader.DialogColors();
        colors.title = ResourceUtils.getColor(context, dialogSDKErrTitleColor, R.color.dtf_dialog_title_color);
        colors.msg = ResourceUtils.getColor(context, dialogSDKErrMsgColor, R.color.dtf_dialog_msg_color);
        colors.confirm = ResourceUtils.getColor(context, dialogSDKErrConfirmColor, R.color.dtf_dialog_confirm_color);
        return colors;
    }

    public ThemeImageLoader.DialogColors getDialogArchSysFailedConfig(Context context) {
        ThemeImageLoader.DialogColors colors = new ThemeImageLoader.DialogColors();
        colors.title = ResourceUtils.getColor(context, dialogArchSysFailedTitleColor, R.color.dtf_dialog_title_color);
        colors.msg = ResourceUtils.getColor(context, dialogArchSysFailedMsgColor, R.color.dtf_dialog_msg_color);
        colors.confirm = ResourceUtils.getColor(context, dialogArchSysFailedConfirmColor, R.color.dtf_dialog_confirm_color);
        return colors;
    }

    public ThemeImageLoader.DialogColors getDialogCamOpenFailedConfig(Context context) {
        ThemeImageLoader.DialogColors colors = new ThemeImageLoader.DialogColors();
        colors.title = ResourceUtils.getColor(context, dialogCamOpenFailedTitleColor, R.color.dtf_dialog_title_color);
        colors.msg = ResourceUtils.getColor(context, dialogCamOpenFailedMsgColor, R.color.dtf_dialog_msg_color);
        colors.confirm = ResourceUtils.getColor(context, dialogCamOpenFailedConfirmColor, R.color.dtf_dialog_confirm_color);
        return colors;
    }

    public ThemeImageLoader.DialogColors getDialogTooManyRetriesConfig(Context context) {
        ThemeImageLoader.DialogColors colors = new ThemeImageLoader.DialogColors();
        colors.title = ResourceUtils.getColor(context, dialogTooManyRetriesTitleColor, R.color.dtf_dialog_title_color);
        colors.msg = ResourceUtils.getColor(context, dialogTooManyRetriesMsgColor, R.color.dtf_dialog_msg_color);
        colors.confirm = ResourceUtils.getColor(context, dialogTooManyRetriesConfirmColor, R.color.dtf_dialog_confirm_color);
        return colors;
    }

    /**
     * Setters store the string without checking it, so a malformed value only has an effect when
     * the matching getter resolves it.
     */
    public void setSubmitTextColor(String submitTextColor) {
        this.submitTextColor = submitTextColor;
    }

    public void setNoticeTxtColor(String noticeTxtColor) {
        this.noticeTxtColor = noticeTxtColor;
    }

    public void setNoticeBgColor(String noticeBgColor) {
        this.noticeBgColor = noticeBgColor;
    }

    public void setCircleTxtColor(String circleTxtColor) {
        this.circleTxtColor = circleTxtColor;
    }

    /**
     * An out-of-range value is replaced only inside getCircleTxtBgColor, and non-numeric text
     * throws there, not here.
     */
    public void setCircleTxtBgAlpha(String circleTxtBgAlpha) {
        this.circleTxtBgAlpha = circleTxtBgAlpha;
    }

    public void setFaceTitleColor(String faceTitleColor) {
        this.faceTitleColor = faceTitleColor;
    }

    public void setFaceBgColor(String faceBgColor) {
        this.faceBgColor = faceBgColor;
    }

    public void setFaceProgressStartColor(String faceProgressStartColor) {
        this.faceProgressStartColor = faceProgressStartColor;
    }

    public void setFaceProgressEndColor(String faceProgressEndColor) {
        this.faceProgressEndColor = faceProgressEndColor;
    }

    /**
     * Any text is accepted here; getDialogBgAlpha later turns null, non-numeric or out-of-range
     * values into 0.25.
     */
    public void setDialogBgAlpha(String dialogBgAlpha) {
        this.dialogBgAlpha = dialogBgAlpha;
    }

    public void setExitIconBase64(String exitIconBase64) {
        this.exitIconBase64 = exitIconBase64;
    }

    public void setExitIconPath(String exitIconPath) {
        this.exitIconPath = exitIconPath;
    }

    public void setNoticeIconBase64(String noticeIconBase64) {
        this.noticeIconBase64 = noticeIconBase64;
    }

    public void setNoticeIconPath(String noticeIconPath) {
        this.noticeIconPath = noticeIconPath;
    }

    public void setSubmitLoadingIconBase64(String submitLoadingIconBase64) {
        this.submitLoadingIconBase64 = submitLoadingIconBase64;
    }

    public void setSubmitLoadingIconPath(String submitLoadingIconPath) {
        this.submitLoadingIconPath = submitLoadingIconPath;
    }

    /**
     * Each dialog setter maps to one field that the matching get...Config method reads. Adding a
     * dialog colour needs a field, a setter and an assignment in that getter.
     */
    public void setDialogExitTitleColor(String dialogExitTitleColor) {
        this.dialogExitTitleColor = dialogExitTitleColor;
    }

    public void setDialogExitMsgColor(String dialogExitMsgColor) {
        this.dialogExitMsgColor = dialogExitMsgColor;
    }

    public void setDialogExitCancelColor(String dialogExitCancelColor) {
        this.dialogExitCancelColor = dialogExitCancelColor;
    }

    public void setDialogExitConfirmColor(String dialogExitConfirmColor) {
        this.dialogExitConfirmColor = dialogExitConfirmColor;
    }

    public void setDialogInterruptTitleColor(String dialogInterruptTitleColor) {
        this.dialogInterruptTitleColor = dialogInterruptTitleColor;
    }

    public void setDialogInterruptMsgColor(String dialogInterruptMsgColor) {
        this.dialogInterruptMsgColor = dialogInterruptMsgColor;
    }

    public void setDialogInterruptCancelColor(String dialogInterruptCancelColor) {
        this.dialogInterruptCancelColor = dialogInterruptCancelColor;
    }

    public void setDialogInterruptConfirmColor(String dialogInterruptConfirmColor) {
        this.dialogInterruptConfirmColor = dialogInterruptConfirmColor;
    }

    public void setDialogTimeOutTitleColor(String dialogTimeOutTitleColor) {
        this.dialogTimeOutTitleColor = dialogTimeOutTitleColor;
    }

    public void setDialogTimeOutMsgColor(String dialogTimeOutMsgColor) {
        this.dialogTimeOutMsgColor = dialogTimeOutMsgColor;
    }

    public void setDialogTimeOutConfirmColor(String dialogTimeOutConfirmColor) {
        this.dialogTimeOutConfirmColor = dialogTimeOutConfirmColor;
    }

    public void setDialogNetworkFailedTitleColor(String dialogNetworkFailedTitleColor) {
        this.dialogNetworkFailedTitleColor = dialogNetworkFailedTitleColor;
    }

    public void setDialogNetworkFailedMsgColor(String dialogNetworkFailedMsgColor) {
        this.dialogNetworkFailedMsgColor = dialogNetworkFailedMsgColor;
    }

    public void setDialogNetworkFailedConfirmColor(String dialogNetworkFailedConfirmColor) {
        this.dialogNetworkFailedConfirmColor = dialogNetworkFailedConfirmColor;
    }

    public void setDialogSDKErrTitleColor(String dialogSDKErrTitleColor) {
        this.dialogSDKErrTitleColor = dialogSDKErrTitleColor;
    }

    public void setDialogSDKErrMsgColor(String dialogSDKErrMsgColor) {
        this.dialogSDKErrMsgColor = dialogSDKErrMsgColor;
    }

    public void setDialogSDKErrConfirmColor(String dialogSDKErrConfirmColor) {
        this.dialogSDKErrConfirmColor = dialogSDKErrConfirmColor;
    }

    public void setDialogArchSysFailedTitleColor(String dialogArchSysFailedTitleColor) {
        this.dialogArchSysFailedTitleColor = dialogArchSysFailedTitleColor;
    }

    public void setDialogArchSysFailedMsgColor(String dialogArchSysFailedMsgColor) {
        this.dialogArchSysFailedMsgColor = dialogArchSysFailedMsgColor;
    }

    public void setDialogArchSysFailedConfirmColor(String dialogArchSysFailedConfirmColor) {
        this.dialogArchSysFailedConfirmColor = dialogArchSysFailedConfirmColor;
    }

    public void setDialogCamOpenFailedTitleColor(String dialogCamOpenFailedTitleColor) {
        this.dialogCamOpenFailedTitleColor = dialogCamOpenFailedTitleColor;
    }

    public void setDialogCamOpenFailedMsgColor(String dialogCamOpenFailedMsgColor) {
        this.dialogCamOpenFailedMsgColor = dialogCamOpenFailedMsgColor;
    }

    public void setDialogCamOpenFailedConfirmColor(String dialogCamOpenFailedConfirmColor) {
        this.dialogCamOpenFailedConfirmColor = dialogCamOpenFailedConfirmColor;
    }

    public void setDialogCamOpenFailedCancelColor(String dialogCamOpenFailedCancelColor) {
        this.dialogCamOpenFailedCancelColor = dialogCamOpenFailedCancelColor;
    }

    public void setDialogTooManyRetriesTitleColor(String dialogTooManyRetriesTitleColor) {
        this.dialogTooManyRetriesTitleColor = dialogTooManyRetriesTitleColor;
    }

    public void setDialogTooManyRetriesMsgColor(String dialogTooManyRetriesMsgColor) {
        this.dialogTooManyRetriesMsgColor = dialogTooManyRetriesMsgColor;
    }

    public void setDialogTooManyRetriesConfirmColor(String dialogTooManyRetriesConfirmColor) {
        this.dialogTooManyRetriesConfirmColor = dialogTooManyRetriesConfirmColor;
    }
}
