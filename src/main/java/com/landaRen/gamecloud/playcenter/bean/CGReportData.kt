/*
 * Report payload whose sign field, unless supplied, is computed at construction from both other
 * fields and a stored app key.
 */
package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep
import app.keys.AppPrefKeys
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.Tools

/**
 * The list reaches the signer as its Gson JSON string.
 */
@Keep
data class CGReportData(
    val trans_no: String,
    val ca_code_list: List<String>,
    val sign: String = Tools.signNew(
        hashMapOf(
            "trans_no".to(trans_no),
            "ca_code_list".to(GsonUtils.toString(ca_code_list))
        ),
        AppPrefKeys.state.getAppKey2()
    )
)
