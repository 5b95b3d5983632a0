package app.codec

/**
 * Five string-to-string operations; AlrenorCodec forwards each to a separate SoraAlrenorEntry method.
 */
interface TextCodec {
    fun transform(input: String): String
    fun convert(input: String): String
    fun process(input: String): String
    fun translate(input: String): String
    fun resolve(input: String): String
}
