// Stand-in for the Xiaohongshu share SDK (com.xingin.xhssharesdk), which no registry serves: only the members the app calls; share reports not installed.
package com.xingin.xhssharesdk.model.sharedata

class XhsNote {
    var title: String? = null
    var content: String? = null
    var imageInfo: XhsImageInfo? = null
}

class XhsImageInfo(val imageResourceBeans: List<XhsImageResourceBean>)

class XhsImageResourceBean(val url: String) {
    companion object {
        @JvmStatic
        fun fromUrl(url: String): XhsImageResourceBean = XhsImageResourceBean(url)
    }
}
