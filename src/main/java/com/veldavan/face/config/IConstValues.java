/*
 * Declares shared string keys, the three suitableType values ("1" on, "0" off, "2" user choice),
 * and int codes that tell the guide exit-dialog types apart.
 */
package com.veldavan.face.config;

public interface IConstValues {
    String DEVICE_TYPE = "deviceType";
    String RARECHARACTER = "rareCharacter";
    String HIDEAGREEMENT = "hideAgreement";
    String VERSION = "version";
    String LANGUAGE = "lan";
    String SUITABLE_TYPE_KEY = "suitableType";
    String SUITABLE_TYPE_ON = "1"; // 开启
    String SUITABLE_TYPE_OFF = "0"; // 关闭
    String SUITABLE_TYPE_CHOOSE = "2"; // 用户选择

    //退出弹框类型
    int GUIDE_AUTH_EXIT = 0;
    int GUIDE_UI_EXIT = 1;
    int GUIDE_SYSTEM_EXIT = 2;
}
