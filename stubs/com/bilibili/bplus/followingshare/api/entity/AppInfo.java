// Stand-in for the Bilibili dynamic-share SDK (com.bilibili.bplus.followingshare), which no registry serves: only the members the app calls.
package com.bilibili.bplus.followingshare.api.entity;

public class AppInfo {
    private final String clientId;
    private final String secret;
    private final String topicId;

    public AppInfo(String clientId, String secret, String topicId) {
        this.clientId = clientId;
        this.secret = secret;
        this.topicId = topicId;
    }

    public String getClientId() { return clientId; }

    public String getSecret() { return secret; }

    public String getTopicId() { return topicId; }
}
