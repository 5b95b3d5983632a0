/*
 * Defines negative integer error codes as compile-time constants that are inlined at each use
 * site. Each value is the negation of the number in its name, so ERROR_CODE_10003 is -10003.
 */
package app.errors

object ErrorCodes {

    const val ERROR_CODE_10000 = -10000
    const val ERROR_CODE_10001 = -10001
    const val ERROR_CODE_10002 = -10002
    const val ERROR_CODE_10003 = -10003
    const val ERROR_CODE_10004 = -10004
    const val ERROR_CODE_10005 = -10005
    const val ERROR_CODE_10006 = -10006
    const val ERROR_CODE_10007 = -10007
    const val ERROR_CODE_10008 = -10008
    const val ERROR_CODE_10009 = -10009
    const val ERROR_CODE_10010 = -10010
    const val ERROR_CODE_10011 = -10011
    const val ERROR_CODE_10012 = -10012
    const val ERROR_CODE_10013 = -10013
    const val ERROR_CODE_10014 = -10014
    const val ERROR_CODE_10015 = -10015

}
