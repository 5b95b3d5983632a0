// Stand-in for the Bilibili dynamic-share SDK (com.bilibili.bplus.followingshare), which no registry serves: only the members the app calls.
package com.bilibili.bplus.followingshare.api.entity;

public class SketchRequest {
    public String getInputContent() { return null; }

    public String getConverUrl() { return null; }

    public int getContentType() { return 0; }

    public String getDescription() { return null; }

    public String getFrom() { return null; }

    public String getSketch() { return null; }

    public String getCtrl() { return null; }

    public String getExtension() { return null; }

    public boolean isSupportType() { return false; }
}
