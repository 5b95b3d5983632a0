package app.io

import java.io.ByteArrayOutputStream

/**
 * [ExposedByteArrayStream] wraps an internal byte array buffer of [ByteArrayOutputStream] exposing it by
 * [buffer] property getter.
 *
 * @param expectedSize the initial buffer size of the stream
 */
internal class ExposedByteArrayStream(expectedSize: Int) : ByteArrayOutputStream(expectedSize) {
    /**
     * Internal buffer byte array of this stream.
     */
    val buffer: ByteArray get() = this.buf
}
