package app.codec

object HexCodec {

    fun encode(input: String): String {
        val sb = StringBuilder()
        for (ch in input) {
            // Padded to two digits: code 10 gives "0a", 300 gives "12c"; decode reverses only char
            // codes 0 to 255.
            sb.append(ch.code.toString(16).padStart(2, '0'))
        }
        return sb.toString()
    }

    // Reads the input as pairs of hex digits, one char per pair; a trailing odd digit is ignored.
    fun decode(input: String): String {
        val sb = StringBuilder()
        var index = 0
        while (index < input.length - 1) {
            val code = input.substring(index, index + 2).toInt(16)
            sb.append(code.toChar())
            index += 2
        }
        return sb.toString()
    }
}
