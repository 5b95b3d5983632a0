package app.errors2

/**
 * 含有错误码的异常
 */
class SimpleCodeException : CodeException()
