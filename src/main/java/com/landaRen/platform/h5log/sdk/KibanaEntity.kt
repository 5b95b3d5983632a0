package com.landaren.platform.h5log.sdk

import com.landaRen.support.db.annotation.Column
import com.landaRen.support.db.annotation.Id
import com.landaRen.support.db.annotation.Table
import com.landaRen.support.db.annotation.Unique
import com.landaren.platform.utilities.AESFiled

/**
 * Row of the plat_h5log_table log table; [data] may be stored AES-encrypted.
 **/

@Table(name = "plat_h5log_table")
class KibanaEntity {
    @Column(column = "id")
    @Id
    @Unique
    var id = 0

    @Column(column = "is_aes")
    var isAes = false

    @AESFiled
    @Column(column = "data")
    var data: String? = ""


    companion object {
        // column type
        const val TYPE_INT = 0

        const val TYPE_STRING = 1

        const val TYPE_LONG = 2

        const val TYPE_BOOLEAN = 3


        fun getCol() :Map<String, Int>{
            val col: MutableMap<String, Int> = HashMap()

            col["id"] = TYPE_INT

            col["data"] = TYPE_STRING

            col["is_aes"] = TYPE_BOOLEAN

            return col
        }


    }
}
