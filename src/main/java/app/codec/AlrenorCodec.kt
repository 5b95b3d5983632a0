/*
 * Implements TextCodec by forwarding each string to one method of a single, lazily created
 * SoraAlrenorEntry shared by all five operations.
 */
package app.codec

import com.landaren.sora.alrenor.core.SoraAlrenorEntry

object AlrenorCodec : TextCodec {

    val entry: SoraAlrenorEntry by lazy { SoraAlrenorEntry() }

    override fun transform(input: String) = entry.sm3Hash(input)

    override fun convert(input: String) = entry.aesEncrypt(input)

    override fun process(input: String) = entry.rc4Encrypt(input)

    override fun translate(input: String) = entry.aesDecrypt(input)

    override fun resolve(input: String) = entry.rc4Decrypt(input)

    /**
     * Touching entry forces its construction before the first codec call.
     */
    fun warmUp() {
        entry.doNothing()
    }
}
