/*
 * Reads and writes plain text on the system clipboard, and writing keeps the previous first clip
 * item alongside the new text.
 */
package app.share2

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object ClipboardUtil{
    /**
     * 获取剪切板管理器
     */
     fun getClipboardManager(context: Context): ClipboardManager {
        return context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    }

    /**
     * 获取剪贴板上的内容
     * 由于有可能为空，所以在最后获取内容的时候，
     * 我们会通过判断来返回，如果不为空则返回内容，否则返回一个空字符串.
     */
    fun getClipboardText(context: Context): String {
        val clipData = getClipboardManager(context).primaryClip
        val text = clipData?.getItemAt(0)?.text ?: ""
        return text.toString()
    }


    /**
     * 往剪切板中添加内容，剪切板原有内容不为空时一并保留
     */
    fun copyText(context: Context, content: String) {

        val clipData = ClipData.newPlainText("myssdk-share", content)
        // The old item is appended only when its text is non-blank, so the new clip has the new
        // text first and the old first item second, and any further old items are dropped.
        if (getClipboardText(context).isNotBlank()) {
            val oldClipData = getClipboardManager(context).primaryClip
            clipData.addItem(oldClipData?.getItemAt(0))
        }


        getClipboardManager(context).setPrimaryClip(clipData)

    }

}
