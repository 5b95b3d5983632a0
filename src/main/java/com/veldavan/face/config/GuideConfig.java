/*
 * Stores the guide page's theme as raw strings: permission-toast colours, colours for the exit,
 * network, permission and unsupported-device dialogs, and Base64 or path versions of the title
 * back and close icons. Colour getters pass each string with a fallback resource id to
 * ResourceUtils.getColor. The toast getters take that fallback from the caller, while the dialog
 * getters build a new ThemeImageLoader.DialogColors with fixed dtf_dialog_* defaults. The icon
 * getters and all setters only move strings, so no value is checked until a getter resolves it.
 */
package com.veldavan.face.config;

import android.content.Context;

import com.landaRen.cloudgames.Nap.R;

import v3.ThemeImageLoader;
import v3.ResourceUtils;

/**
 * description : 引导页配置
 */
public class GuideConfig {
    /**
     * Every field starts as null, and a null colour string goes unchanged to
     * ResourceUtils.getColor together with the default id.
     */
    public String permissionToastTitleColor;       //无权限时弹出的提示文字标题
    public String permissionToastMsgColor;         //无权限时弹出的提示文字内容
    public String permissionToastBgColor;          //无权限时弹出提示文字的背景颜色

    public String dialogExitTitleColor;            //退出页面弹框标题颜色
    public String dialogExitMsgColor;              //退出页面弹框文字颜色
    public String dialogExitCancelColor;           // 取消按钮颜色
    public String dialogExitConfirmColor;          //确定按钮颜色

    public String dialogNetworkFailedTitleColor;   //网络异常弹框标题颜色
    public String dialogNetworkFailedMsgColor;     //网络异常弹框文字颜色
    public String dialogNetworkFailedConfirmColor;        //确定按钮颜色

    public String dialogPermissionFailedTitleColor;   //权限异常弹框标题颜色
    public String dialogPermissionFailedMsgColor;     //权限异常弹框文字颜色
    public String dialogPermissionFailedConfirmColor; //确定按钮颜色

    public String dialogSupportFailedTitleColor;   //机型不支持弹框标题颜色
    public String dialogSupportFailedMsgColor;     //机型不支持弹框文字颜色
    public String dialogSupportFailedConfirmColor; //确定按钮颜色

    /**
     * The back icon is kept as Base64 text and as a path; both are returned as stored, and nothing
     * here decodes them or prefers one over the other.
     */
    public String titleBackBase64;
    public String titleBackPath;

    /**
     * The close icon is handled the same way as the back icon: both forms are stored side by side
     * without any checks.
     */
    public String titleCloseBase64;
    public String titleClosePath;

    /**
     * The toast colour getters take their default resource id from the caller, unlike the dialog
     * getters below, which always use the shared dtf_dialog_* ids.
     */
    public int getPermissionToastTitleColor(Context context, int defaultColorRes) {
        return ResourceUtils.getColor(context, permissionToastTitleColor, defaultColorRes);
    }

    public int getPermissionToastMsgColor(Context context, int defaultColorRes) {
        return ResourceUtils.getColor(context, permissionToastMsgColor, defaultColorRes);
    }

    public int getPermissionToastBgColor(Context context, int defaultColorRes) {
        return ResourceUtils.getColor(context, permissionToastBgColor, defaultColorRes);
    }

    /**
     * Returns a new object with title, message, confirm and cancel colours, the same four fields
     * and defaults as the exit dialog in FaceConfig.
     */
    public ThemeImageLoader.DialogColors getDialogExitConfig(Context context) {
        ThemeImageLoader.DialogColors colors = new ThemeImageLoader.DialogColors();
        colors.title = ResourceUtils.getColor(context, dialogExitTitleColor, R.color.dtf_dialog_title_color);
        colors.msg = ResourceUtils.getColor(context, dialogExitMsgColor, R.color.dtf_dialog_msg_color);
        colors.confirm = ResourceUtils.getColor(context, dialogExitConfirmColor, R.color.dtf_dialog_confirm_color);
        colors.cancel = ResourceUtils.getColor(context, dialogExitCancelColor, R.color.dtf_dialog_cancel_color);
        return colors;
    }

    /**
     * The network, permission and unsupported-device dialogs set only title, message and confirm;
     * cancel is not assigned.
     */
    public ThemeImageLoader.DialogColors getDialogNetworkFailedConfig(Context context) {
        ThemeImageLoader.DialogColors colors = new ThemeImageLoader.DialogColors();
        colors.title = ResourceUtils.getColor(context, dialogNetworkFailedTitleColor, R.color.dtf_dialog_title_color);
        colors.msg = ResourceUtils.getColor(context, dialogNetworkFailedMsgColor, R.color.dtf_dialog_msg_color);
        colors.confirm = ResourceUtils.getColor(context, dialogNetworkFailedConfirmColor, R.color.dtf_dialog_confirm_color);
        return colors;
    }

    public ThemeImageLoader.DialogColors getDialogPermissionFailedConfig(Context context) {
        ThemeImageLoader.DialogColors colors = new ThemeImageLoader.DialogColors();
        colors.title = ResourceUtils.getColor(context, dialogPermissionFailedTitleColor, R.color.dtf_dialog_title_color);
        colors.msg = ResourceUtils.getColor(context, dialogPermissionFailedMsgColor, R.color.dtf_dialog_msg_color);
        colors.confirm = ResourceUtils.getColor(context, dialogPermissionFailedConfirmColor, R.color.dtf_dialog_confirm_color);
        return colors;
    }

    public ThemeImageLoader.DialogColors getDialogSupportFailedConfig(Context context) {
        ThemeImageLoader.DialogColors colors = new ThemeImageLoader.DialogColors();
        colors.title = ResourceUtils.getColor(context, dialogSupportFailedTitleColor, R.color.dtf_dialog_title_color);
        colors.msg = ResourceUtils.getColor(context, dialogSupportFailedMsgColor, R.color.dtf_dialog_msg_color);
        colors.confirm = ResourceUtils.getColor(context, dialogSupportFailedConfirmColor, R.color.dtf_dialog_confirm_color);
        return colors;
    }

    /**
     * Returns the raw strings, possibly null, with no decoding or file access.
     */
    public String getTitleBackBase64() {
        return titleBackBase64;
    }

    public String getTitleBackPath() {
        return titleBackPath;
    }

    public String getTitleCloseBase64() {
        return titleCloseBase64;
    }

    public String getTitleClosePath() {
        return titleClosePath;
    }

    /**
     * Setters store text without checking it; a malformed colour only has an effect when a getter
     * resolves it against its default.
     */
    public void setPermissionToastTitleColor(String permissionToastTitleColor) {
        this.permissionToastTitleColor = permissionToastTitleColor;
    }

    public void setPermissionToastMsgColor(String permissionToastMsgColor) {
        this.permissionToastMsgColor = permissionToastMsgColor;
    }

    public void setPermissionToastBgColor(String permissionToastBgColor) {
        this.permissionToastBgColor = permissionToastBgColor;
    }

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

    public void setDialogNetworkFailedTitleColor(String dialogNetworkFailedTitleColor) {
        this.dialogNetworkFailedTitleColor = dialogNetworkFailedTitleColor;
    }

    public void setDialogNetworkFailedMsgColor(String dialogNetworkFailedMsgColor) {
        this.dialogNetworkFailedMsgColor = dialogNetworkFailedMsgColor;
    }

    public void setDialogNetworkFailedConfirmColor(String dialogNetworkFailedConfirmColor) {
        this.dialogNetworkFailedConfirmColor = dialogNetworkFailedConfirmColor;
    }

    public void setDialogPermissionFailedTitleColor(String dialogPermissionFailedTitleColor) {
        this.dialogPermissionFailedTitleColor = dialogPermissionFailedTitleColor;
    }

    public void setDialogPermissionFailedMsgColor(String dialogPermissionFailedMsgColor) {
        this.dialogPermissionFailedMsgColor = dialogPermissionFailedMsgColor;
    }

    public void setDialogPermissionFailedConfirmColor(String dialogPermissionFailedConfirmColor) {
        this.dialogPermissionFailedConfirmColor = dialogPermissionFailedConfirmColor;
    }

    public void setDialogSupportFailedTitleColor(String dialogSupportFailedTitleColor) {
        this.dialogSupportFailedTitleColor = dialogSupportFailedTitleColor;
    }

    public void setDialogSupportFailedMsgColor(String dialogSupportFailedMsgColor) {
        this.dialogSupportFailedMsgColor = dialogSupportFailedMsgColor;
    }

    public void setDialogSupportFailedConfirmColor(String dialogSupportFailedConfirmColor) {
        this.dialogSupportFailedConfirmColor = dialogSupportFailedConfirmColor;
    }

    /**
     * Setting the Base64 form does not clear the path form, or the other way round, so both can be
     * present at once.
     */
    public void setTitleBackBase64(String titleBackBase64) {
        this.titleBackBase64 = titleBackBase64;
    }

    public void setTitleBackPath(String titleBackPath) {
        this.titleBackPath = titleBackPath;
    }

    public void setTitleCloseBase64(String titleCloseBase64) {
        this.titleCloseBase64 = titleCloseBase64;
    }

    public void setTitleClosePath(String titleClosePath) {
        this.titleClosePath = titleClosePath;
    }
}
