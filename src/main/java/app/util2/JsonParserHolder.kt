/*
 * Holds one process-wide JsonParser2 that must be assigned before any read; reading it unassigned
 * throws IllegalStateException.
 */
package app.util2

/**
 * Json 解析器管理，持有全局使用的解析器
 */
object JsonParserHolder {

    private var parser: JsonParser2? = null

    var jsonParser: JsonParser2
        set(jsonParserP) {
            parser = jsonParserP
        }
        get() = parser ?: throw IllegalStateException("you must init CommJsonParser first")

}
