package app.network

/** A server answer that can check its own fields after Gson fills them */
interface Validatable {
    fun isValid(): Boolean
}
