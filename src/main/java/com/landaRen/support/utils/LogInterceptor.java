package com.landaRen.support.utils;

/**
 *
 * LOG的日志拦截器
 * 用户处理LOG的输出想交由框架内还是框架外处理通过该类来处理
 *
 */
public interface LogInterceptor {
    /**
     * 日志输出方法
     * @param time 发生时间
     * @param level 日志级别
     * @param tag 输出tag
     * @param message 输出消息
     */
    void logDeliver(long time,int level,String tag, String message);

}
