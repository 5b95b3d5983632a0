package com.torvinor.module.passport.platform;

/**
 * @Description IPassportABTestResponseListener 用于返回开放平台当前是否可以接入
 */
public interface IPassportABTestResponseListener {

    /**
     * 若开放平台可接入，则会执行该回调
     */
    public void onOpen();

    /**
     * 若开放平台不可接入，则会执行该回调
     */
    public void onClose();
}
