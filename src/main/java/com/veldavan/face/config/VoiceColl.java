/*
 * Voice recording limits and format, mapped from JSON; when keys are absent, sampling defaults to
 * 16000 Hz, 16 bits, one channel, wav.
 */
package com.veldavan.face.config;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 语音采集配置
 */
public class VoiceColl {

    //最小录音时长
    @JSONField(name = "minTime")
    public int minTime;

    //最大录音时长
    @JSONField(name = "maxTime")
    public int maxTime;

    //最小音量阈值
    @JSONField(name = "minDb")
    public int minDb;

    /**
     * The JSON key is spelled "maxKb" while the field is maxKB.
     */
    @JSONField(name = "maxKb")
    public int maxKB;

    @JSONField(name = "sampleFreq")
    public int sampleFreq = 16000; //采样频率

    @JSONField(name = "sampleBit")
    public int sampleBit = 16; //采样位数

    @JSONField(name = "channelNum")
    public int channelNum = 1; //通道

    @JSONField(name = "format")
    public String format = "wav"; //录音文件编码类型

    @JSONField(name = "compression")
    public int compression;

}
