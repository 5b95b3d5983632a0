/*
 * Groups the string keys used by the framework as compile-time constants, nested under Common so
 * callers write ParamKeys.Common.X; each value is the literal key text.
 */
package com.landaren.combo.framework

object ParamKeys {

    object Common {
        const val APP_ID = "app_id"
        const val CHANNEL_ID = "channel_id"
        const val CLIENT_TYPE = "client_type"
        const val COUNTRY_CODE = "country_code"
        const val LANGUAGE = "language"
        const val GAME_BIZ = "game_biz"
        const val RET = "ret"
        const val MSG = "msg"
        const val FUNC_NAME = "funcName"
        const val GUEST = "guest"
        const val DATA = "data"
        const val ENV = "env"
        const val UID = "uid"
        const val TOKEN = "token"
    }
}
