/*
 * Launches the target video app's following-publish screen with the caller's share data, either
 * through a deep link (shareToFollowing) or an explicit action that expects a result
 * (publishForResult). Both methods first ask FollowingShareManager whether a supporting app is
 * installed, and that check may switch the static targetPackage used by every intent built here.
 * Local image paths in the "share_images" extra become FileProvider content URIs, each granted
 * read access for targetPackage and attached as ClipData. If no supporting app is found, or if
 * both launch routes fail, error code 100 is reported through the manager's callback and the
 * activity is finished.
 */
package com.bilibili.bplus.followingshare;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.bilibili.bplus.followingshare.content.FileProvider;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class FollowingShareIntents {
    /**
     * Mutable and shared: isDynamicShareSupported replaces it with the HD package when only that
     * app qualifies, which changes setPackage, the URI grants and the meta-data key lookup.
     */
    public static String targetPackage = "tv.danmaku.bili";
    /**
     * Computed once at class initialization from the initial targetPackage, so it keeps that
     * prefix even after targetPackage is reassigned.
     */
    public static final String ACTION_SHARE = targetPackage + ".intent.action.FOLLOWING_SHARE";

    private static final String SHARE_IMAGES = "share_images";

    private static final String MIME = "text/plain";

    /**
     * Returns a content-URI item when the file exists and the provider and grant succeed. A
     * missing file, or any Throwable along the way, falls through to a plain text item that holds
     * the raw path.
     */
    public static ClipData.Item createClipItem(Context context, String authority, String localImgFile) {
        try {
            File file = new File(localImgFile);
            if (file.exists()) {
                Uri uri = FileProvider.getUriForFile(context, authority, file);
                // 必须要加上一行grantUriPermission
                context.grantUriPermission(targetPackage, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                return new ClipData.Item(uri);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                // The crash-reporting class is looked up by name, so the code runs without it. If
                // the class is absent or the call fails, the nested catch swallows the error.
                Class<?> crashReport = Class.forName("com.tencent.bugly.crashreport.CrashReport");
                Method method = crashReport.getDeclaredMethod("postCatchedException", Throwable.class);
                method.setAccessible(true);
                method.invoke(null, e);
            } catch (Throwable ignored) {}
        }

        return new ClipData.Item(localImgFile);
    }

    /**
     * 分享图文动态
     *
     * @param context     发起分享的上下文
     * @param publishData 必须
     */
    public void shareToFollowing(Activity context, Bundle publishData, int requestCode) {
        boolean supported = FollowingShareManager.isDynamicShareSupported(context);
        if (supported) {
            Intent intent = new Intent();

            intent.putExtras(publishData);

            setPublishData(intent, publishData);

            intent.setPackage(targetPackage);
            // 待发布的图片路径，参数格式为 {“path1”,"path2",...}, 字符串类型
            String[] images = intent.getStringArrayExtra(SHARE_IMAGES);
            // The ClipData constructor needs a first item, so a clip is built only when there is
            // at least one path. With no paths, the intent is sent with no clip and no grant flag.
            if (images != null && images.length > 0) {
                final List<ClipData.Item> clipItems = new ArrayList<>(images.length);

                // Must match the host app's provider authority; for example, package
                // com.example.app gives com.example.app.share-to-follow-file-provider.
                String authority = context.getApplication().getPackageName() + ".share-to-follow-file-provider";
                for (String localImgFile : images) {
                    clipItems.add(createClipItem(context, authority, localImgFile));
                }
                ClipData clipData = new ClipData(new ClipDescription(SHARE_IMAGES,new String[]{ClipDescription.MIMETYPE_TEXT_URILIST,MIME}), clipItems.get(0));
                for (int i = 1; i < clipItems.size(); i++) {
                    clipData.addItem(clipItems.get(i));
                }
                // Grants read access to the clip's URIs to whatever activity receives this intent,
                // in addition to the per-URI grant given to targetPackage.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setClipData(clipData);
            }
            context.startActivity(intent);
        } else {
            FollowingShareManager.getInstance().
                    notifyError(
                            100,
                            context.getString(ShareResources.StringResources.bili_dynamic_following_version_not_support));
            context.finish();
        }
    }

    public final void setPublishData(Intent intent, Bundle publishData) {
        final String topicV2ID = publishData.getString("share_biz_topic_id", "");
        boolean emptyTopic = TextUtils.isEmpty(topicV2ID.trim());
        Uri uri = Uri.parse(
                emptyTopic ? "bilibili://following/publish" : "bilibili://following/publish?topicV2ID=" + topicV2ID
        );
        intent.setData(uri);
    }

    /**
     * 发布一个动态，并返回结果
     *
     * @param context 发起分享的上下文
     * @param sketch  必传
     */
    public void publishForResult(Activity context, Bundle sketch, int requestCode) {
        // First tries the explicit share action with startActivityForResult. If no activity
        // handles it, falls back to the deep link from setPublishData with a plain startActivity,
        // which returns no result. Only when that fallback also throws is the case treated as
        // unsupported.
        boolean supported = FollowingShareManager.isDynamicShareSupported(context);
        if (supported) {
            try {
                Intent intent = new Intent();
                intent.putExtras(sketch);
                intent.setAction(ACTION_SHARE);
                intent.setPackage(targetPackage);

                context.startActivityForResult(
                        intent,
                        requestCode
                );

            } catch (ActivityNotFoundException e) {
                try {
                    Intent intent = new Intent();
                    intent.putExtras(sketch);
                    intent.setPackage(targetPackage);
                    setPublishData(intent, sketch);
                    context.startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    supported = false;
                }
            }
        }
        if (!supported) {
            context.finish();
            FollowingShareManager.getInstance().
                    notifyError(
                            100,
                            context.getString(ShareResources.StringResources.bili_dynamic_following_version_not_support));
        }
    }
}
