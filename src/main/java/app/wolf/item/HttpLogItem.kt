/*
 * Shows one log entry as plain text, with time and page name on the first line and the path on the
 * second.
 */
package app.wolf.item

import adapter.ItemBinder
import android.content.Context
import android.widget.TextView
import app.process.TimeFormatter
import com.landaren.wolf.base.entities.WolfHttpLogInfo

/**
 * 网络日志列表的一行：时间、页面与请求路径。
 */
class HttpLogItem(context: Context) : TextView(context), ItemBinder<WolfHttpLogInfo> {

    override fun bind(data: WolfHttpLogInfo, position: Int) {
        // Missing fields become empty text, and a null time is formatted as 0.
        text = "${TimeFormatter.formatDateTime(data.time ?: 0L)}  ${data.pageName ?: ""}\n${data.path ?: ""}"
    }
}
