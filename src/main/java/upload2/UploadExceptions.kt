package upload2

/**
 * Failure on the client side: the request could not be built or sent.
 */
class ClientException(message: String?, cause: Throwable? = null) : Exception(message, cause)

/**
 * The server answered with an error status.
 */
class ServiceException(
    val statusCode: Int,
    val errorCode: String,
    val requestId: String,
    val hostId: String,
    val rawMessage: String
) : Exception(rawMessage) {
    override fun toString(): String =
        "ServiceException(statusCode=$statusCode, errorCode=$errorCode, requestId=$requestId, rawMessage=$rawMessage)"
}
