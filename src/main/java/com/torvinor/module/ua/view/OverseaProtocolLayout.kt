package com.torvinor.module.ua.view

import android.content.Context
import android.view.ViewGroup

/**
 * The overseas agreement page for every country but Korea: the same rows and buttons on
 * "Combo.OverseaProtocol" as the Korean page, without the privacy summary.
 */
internal class OverseaProtocolLayout(context: Context) : OverseaKoreanProtocolLayout(context) {
    override fun createSummary(): ViewGroup? = null
}
