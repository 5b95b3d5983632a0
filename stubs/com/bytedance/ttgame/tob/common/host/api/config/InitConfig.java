package com.bytedance.ttgame.tob.common.host.api.config;

/** Stand-in for the ByteDance cloud-game SDK (served by no registry): only the members DouYinCloudManager calls; not running in the cloud, no service. */
public final class InitConfig {
    public final String packageChannel;
    private InitConfig(String packageChannel) { this.packageChannel = packageChannel; }
    public static final class Builder {
        private String packageChannel;
        public Builder packageChannel(String channel) { this.packageChannel = channel; return this; }
        public InitConfig build() { return new InitConfig(packageChannel); }
    }
}
