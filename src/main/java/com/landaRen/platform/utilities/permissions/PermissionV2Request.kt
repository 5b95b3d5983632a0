/*
 * Bundles the requested permissions, display info and a result callback, compared by value.
 */
package com.landaren.platform.utilities.permissions

data class PermissionV2Request(
    var permissions: Array<out String>,
    var showInfo: PermissionV2ShowInfo,
    var callback: IRequestPermissionV2ResultCallback
) {
    // Compares the permissions array by content rather than by reference.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Rejects null and subclasses, because differing runtime classes never compare equal.
        if (javaClass != other?.javaClass) return false

        other as PermissionV2Request

        if (!permissions.contentEquals(other.permissions)) return false
        if (showInfo != other.showInfo) return false
        if (callback != other.callback) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the array's content hash, which keeps hashCode consistent with the content-based
        // equals.
        var result = permissions.contentHashCode()
        result = 31 * result + showInfo.hashCode()
        result = 31 * result + callback.hashCode()
        return result
    }
}
