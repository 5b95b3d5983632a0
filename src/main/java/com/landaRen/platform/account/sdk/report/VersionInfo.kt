/*
 * Plain holder for client, SDK and log version strings, each defaulting empty.
 */
package com.landaren.platform.account.sdk.report

class VersionInfo{
    var clientVersion = ""
    var sdkVersion = ""
    var logVersion = ""
}
