package com.torvinor.module.pay.platform.api;

/**
 * @Description 开放平台接入管理器
 */
public interface IABTestManager {

    /**
     * 开始 AB 测试请求，判断是否可使用开放平台
     */
    public void startABTestRequest();

    /**
     * 刷新开放平台是否可以接入的状态
     */
    public void refreshInitStatus();

    /**
     * 是否允许使用开放平台支付
     */
    public boolean didUsePayPlatform();
}
