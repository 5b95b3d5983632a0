/*
 * Declares conversion between JSON strings and objects, by class or by reflective Type.
 */
package app.util2

import java.lang.reflect.Type

/**
 * Json解析器，通过接口抽象，转换能力进行了解耦
 */
interface JsonParser2 {
    fun <T> fromJson(json: String, clazz: Class<T>): T
    fun <T> fromJson(json: String, typeOfT: Type): T
    fun toJson(src: Any): String
}
