/*
 * A sealed outcome type, where Success holds data, Error holds a Throwable, and Loading fits any
 * Result through Nothing.
 */
package com.landaRen.support.http

sealed class Result<out R> {
    data class Success<out T>(val data: T) : Result<T>()

    data class Error(val t: Throwable) : Result<Nothing>()

    object Loading : Result<Nothing>()

    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[throwable=${t}]"
            Loading -> "Loading"
        }
    }
}
