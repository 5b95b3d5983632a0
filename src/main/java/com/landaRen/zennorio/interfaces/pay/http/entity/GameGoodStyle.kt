/*
 * Names the two styles a game good can take: normal or limited.
 */
package com.landaren.zennorio.interfaces.pay.http.entity

enum class GameGoodStyle {
    ITEM_STYLE_NORMAL,
    ITEM_STYLE_LIMITED;
}
