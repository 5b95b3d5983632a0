// Stand-in for the Bilibili dynamic-share SDK (com.bilibili.bplus.followingshare), which no registry serves: only the members the app calls.
package com.bilibili.bplus.followingshare.api.entity;

public class MediaRequest {
    private String inputContent;
    private String[] localImages;

    public String getInputContent() { return inputContent; }

    public String[] getLocalImages() { return localImages; }

    public String getFrom() { return null; }

    public String getExtension() { return null; }

    public long getShareBizId() { return 0L; }

    public int getShareBizType() { return 0; }

    public static class Builder {
        private final MediaRequest request = new MediaRequest();

        public Builder setInputContent(String inputContent) {
            request.inputContent = inputContent;
            return this;
        }

        public Builder setLocalImages(String[] localImages) {
            request.localImages = localImages;
            return this;
        }

        public MediaRequest build() { return request; }
    }
}
