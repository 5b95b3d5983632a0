/*
 * Fetches a list of pop-up notice images from the server, builds one dialog per usable image, and
 * later shows the ready ones one at a time on the main thread. downloadPic fills dialogs;
 * showPopImage then copies the dialogs whose isReady is true into readyDialogs and starts a chain
 * in showNextImage, where each dialog's close listener removes it and may show the next one.
 * readyDialogs records whether each dialog has been shown, which onAppBackground and onResume use
 * to hide and re-show it. When nothing is left to show, a uniwebview close notice is sent;
 * consumeAlertPic separately reports one image id to the server.
 */
package com.torvinor.module.notice

import android.text.TextUtils
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.notice.constants.NoticeConst
import com.torvinor.module.notice.entity.PicRootEntity
import com.torvinor.module.notice.utils.NoticeUtils
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.InvokeNotify
import com.landaren.combo.info.SDKInfo
import com.torvinor.framework.toIntSafely
import org.json.JSONObject
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.LinkedHashSet

/**
 * The private constructor together with PicHolder means instance is the only object of this class.
 */
internal class NoticePicHandler private constructor() {

    object PicHolder {
        val holder = NoticePicHandler()
    }

    companion object {
        val instance = PicHolder.holder
    }

    @Volatile
    private var dialogs = ArrayList<NoticePicDialog>()

    /**
     * The value is false while a dialog is queued and true once it has been shown; insertion order
     * sets display order, and getHead returns the first entry.
     */
    private val readyDialogs = LinkedHashMap<NoticePicDialog, Boolean>()

    /**
     * Holds the values of images already shown today, reloaded at the start of each downloadPic
     * and used to skip repeat images in no-interruption mode.
     */
    var todayPicShow: MutableSet<String> = LinkedHashSet<String>()

    var isOpen = false

    private fun showNextImage() {
        // An empty queue ends the chain and tells the web view the image sequence is closed.
        if (readyDialogs.size == 0) {
            ComboLog.i("展示完毕")
            InvokeNotify.notify("uniwebview", "uniwebview://notice_pic_close")
            return
        }
        val head = readyDialogs.getHead()
        try {
            // The dialog is removed from both collections only while the queue is non-empty; with
            // needNext false the chain stops here and no close notice is sent.
            head.setCloseListener(fun(needNext: Boolean) {
                if (readyDialogs.size != 0) {
                    readyDialogs.remove(head)
                    dialogs.remove(head)
                }
                ComboLog.d("dialog size:" + dialogs.size + ", ready dialog size:" + readyDialogs.size)
                if (needNext) {
                    showNextImage()
                }
            })
            // Marked as shown before show() is called, so background and resume handling already
            // treat it as visible.
            readyDialogs[head] = true
            val showData = JSONObject()
            showData.put("mode", head.mode)
            showData.put("id", head.id)
            showData.put("img", head.url)
            InvokeNotify.notify("notice_pop_image", showData.toString())
            head.show(true)
        } catch (e: Exception) {
            ComboLog.e("show next image error", e)
            readyDialogs.remove(head)
            dialogs.remove(head)
            showNextImage()
        }
    }

    /**
     * 消费公告图
     */
    fun consumeAlertPic(id: Int) {
        // The result is only logged; nothing else depends on it.
        ComboNetClient.default().requestWithUrlId("consumePopImage")
            .withRequestConfig { builder ->
                builder.queries(
                    "game" to SDKInfo.game(),
                    "game_biz" to SDKInfo.gameBiz(),
                    "region" to ComboInternal.accountChannelInternal().getServerId(),
                    "platform" to "android",
                    "bundle_id" to NoticeUtils.getPackageName(),
                    "lang" to NoticeModule.language,
                    "pic_id" to id.toString(),
                    "uid" to NoticeUtils.getUid(),
                    "level" to NoticeUtils.getLevel(),
                )
                ComboNetClient.fullCommonHeader(builder)
            }.enqueue(object : ComboResponseCallback<Any>() {
                override fun onSuccess(data: Any?) {
                    ComboLog.i("picture announcement consume id $id success")
                }

                override fun onFailure(code: Int, msg: Throwable) {
                    ComboLog.w("request picture announcement error with:$code ${msg.message}")
                }
            })
    }

    /**
     * 拉取公告图片
     */
    fun downloadPic(callback: () -> Unit) { // 如果请求失败 直接跳转
        val context = ComboApplication.getContext()
        // Reloaded before the request so the skip check in onSuccess uses the current day's
        // record.
        todayPicShow = NoticeUtils.getTodaySet(context);

        ComboNetClient.default().requestWithUrlId("checkPopImages")
            .withRequestConfig { builder ->
                builder.queries(
                    "game" to SDKInfo.game(),
                    "game_biz" to SDKInfo.gameBiz(),
                    "region" to ComboInternal.accountChannelInternal().getServerId(),
                    "platform" to "android",
                    "bundle_id" to NoticeUtils.getPackageName(),
                    "lang" to NoticeModule.language,
                    "uid" to NoticeUtils.getUid(),
                    "level" to NoticeUtils.getLevel(),
                )
                val country = NoticeUtils.getAccountCountry();
                // The country query is added only for an oversea config with a non-empty country.
                if (ConfigCenter.currentConfig().isOversea() && !country.isNullOrEmpty()) {
                    builder.query(
                        "country", country
                    );
                }
                ComboNetClient.fullCommonHeader(builder)
            }.enqueue(object : ComboResponseCallback<PicRootEntity>() {
                override fun onSuccess(data: PicRootEntity?) {
                    // The old list is replaced only on success; on failure the previous dialogs
                    // stay.
                    dialogs.clear()
                    data?.list?.forEach {
                        if (it.mode == NoticeConst.Config.NO_INTERRUPTIONS_MODE) {
                            // 每日公告展示判断
                            if (todayPicShow.contains(NoticeUtils.getPicShowValue(it.id))) {
                                return@forEach
                            }
                        }
                        if (!TextUtils.isEmpty(it.img)) {
                            // For example, if previewTimeUnix converts to a positive int and
                            // previewTimeDelta is 5, the dialog gets a delay of 5; if either is
                            // not positive, the delay is 0.
                            val delaySeconds = if (it.previewTimeUnix.toIntSafely() > 0 && it.previewTimeDelta > 0) {
                                it.previewTimeDelta
                            } else {
                                0
                            }
                            val dialog = NoticePicDialog(
                                SDKConfig.instance.activity,
                                it.img,
                                it.url,
                                it.id,
                                it.mode,
                                delaySeconds
                            ) { hasShow: Boolean, dialog: NoticePicDialog ->
                            };
                            dialogs.add(dialog);
                        }
                    }
                    // The callback runs on both success and failure, so the caller always
                    // continues.
                    callback()
                }

                override fun onFailure(code: Int, msg: Throwable) {
                    ComboLog.w("request picture announcement $code , ${msg.message}")
                    callback()
                }
            })
    }

    fun onAppBackground() {
        readyDialogs.forEach {
            // Only dialogs already shown are hidden; queued ones are left alone.
            if (it.value) { // 展示过
                ComboLog.d("hide:$it")
                it.key.hide()
            }
        }
    }

    fun onResume() {
        readyDialogs.forEach {
            ComboLog.d("is showing : ${it.key.isShowing}")
            if (it.value) { // 展示过
                ComboLog.d("show:$it")
                // Posted to the main handler, since show touches the UI.
                NoticeHandler.instance.mMainHandler.post {
                    it.key.show(false)
                }
            }
        }
    }

    fun setPicSwitch(isOpen: Boolean) {
        this.isOpen = isOpen
    }

    /**
     * Returns true if dialogs existed at call time, even though the display happens later on the
     * main thread; if none is ready by then, showNextImage sends the close notice.
     */
    fun showPopImage(withAnimate: Boolean = false): Boolean {
        if (dialogs.isNotEmpty()) {
            NoticeHandler.instance.mMainHandler.post {
                // Checked again inside the post because the list may have changed before it runs.
                if (dialogs.isNotEmpty()) {
                    readyDialogs.clear()
                    dialogs.forEach {
                        if (it.isReady) {
                            readyDialogs[it] = false
                        }
                    }
                    showNextImage()
                    // The head has already been shown by showNextImage, so this only adds the
                    // animated display.
                    if (withAnimate && readyDialogs.size > 0) {
                        readyDialogs.getHead().showWithAnimator()
                    }
                }else{
                    InvokeNotify.notify("uniwebview", "uniwebview://notice_pic_close")
                }
            }
            return true
        } else {
            InvokeNotify.notify("uniwebview", "uniwebview://notice_pic_close")
        }
        return false
    }
}

/**
 * Calling this on an empty map throws NoSuchElementException, so callers check size first.
 */
fun <K, V> LinkedHashMap<K, V>.getHead(): K {
    return entries.iterator().next().key
}
