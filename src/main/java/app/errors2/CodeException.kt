package app.errors2

/**
 * 含有错误码的异常
 */
open class CodeException : RuntimeException() {

  /**
   * Code
   * 错误代码
   */
  open var code = 0

  /**
   * ErrorMessage
   * 错误信息
   */
  open var errorMessage: String? = null

}
