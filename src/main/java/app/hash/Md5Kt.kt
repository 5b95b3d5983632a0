package app.hash

/**
 * 获取字符串的md5的值
 *  */
fun String.md5() = Md5Helper.stringMd5(this)
