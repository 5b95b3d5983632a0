/*
 * Maps one stored log entry to its table: an id key, a data JSON string marked with AESFiled for
 * the AES field helper, and an is_aes flag. getCol gives updateTable the column type codes.
 */
package com.landaren.combo.trace

import com.torvinor.support.base.annotations.AESFiled
import com.landaren.platform.h5log.sdk.db.annotation.Column
import com.landaren.platform.h5log.sdk.db.annotation.Id
import com.landaren.platform.h5log.sdk.db.annotation.Table
import com.landaren.platform.h5log.sdk.db.annotation.Unique

@Table(name = "mihoyo_kibana")
internal class KibanaEntity {
    @Id
    @Unique
    @Column(column = "id")
    var id: Int = 0

    @AESFiled
    @Column(column = "data")
    var data: String? = ""

    @Column(column = "is_aes")
    var isAes = false

    companion object {
        const val TYPE_INT = 0
        const val TYPE_STRING = 1
        const val TYPE_LONG = 2
        const val TYPE_BOOLEAN = 3
        /**
         * Lists each column with its type code. A new field needs an entry here for an upgrade to
         * add it.
         */
        fun getCol(): Map<String, Int> {
            val map: MutableMap<String, Int> = HashMap()
            map["id"] = TYPE_INT
            map["data"] = TYPE_STRING
            map["is_aes"] = TYPE_BOOLEAN
            return map
        }
    }
}
