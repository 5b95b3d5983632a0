/*
 * Runtime exception carrying an API error code, a message that also becomes the exception message,
 * and a passErrorCode that defaults to 0.
 */
package app.error

class ApiException(val errorCode: Int,val errorMessage: String="",val passErrorCode:Int=0) : RuntimeException(errorMessage)
