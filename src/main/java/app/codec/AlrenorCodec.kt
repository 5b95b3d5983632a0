package app.codec

import com.landaren.sora.alrenor.core.SoraAlrenorEntry

object AlrenorCodec : TextCodec {

    /**
     * Created once on first use, guarded by the default synchronized lazy; warmUp forces creation
     * early.
     */
    val entry: SoraAlrenorEntry by lazy { SoraAlrenorEntry() }

    override fun transform(input: String) = entry.a(input)

    override fun convert(input: String) = entry.b(input)

    override fun process(input: String) = entry.c(input)

    override fun translate(input: String) = entry.d(input)

    override fun resolve(input: String) = entry.e(input)

    fun warmUp() {
        entry.f()
    }
}
