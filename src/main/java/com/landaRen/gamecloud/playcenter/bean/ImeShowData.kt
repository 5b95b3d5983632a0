/*
 * Data holder for name, type, text and place_holder, plus a max_text_length that defaults to -1.
 */
package com.landaren.gamecloud.playcenter.bean

data class ImeShowData(var name: String? = null,
                       val type: Int = 0,
                       val max_text_length: Int = -1,
                       val text: String? = null,
                       val place_holder: String? = null)
