// Stand-in for the Bilibili dynamic-share SDK (com.bilibili.bplus.followingshare), which no registry serves: only the members the app calls.
package com.bilibili.bplus.followingshare.content;

/** The SDK's file provider; it serves files as androidx's does. */
public class FileProvider extends androidx.core.content.FileProvider {
}
