/*
 * Supplies a fixed text reported after key-value store initialization.
 */
package app.kvstore

/**
 * 初始化成功消息
 */
class InitMessage {
    val initMessage: String
        get() = "DemoMMKV init success"
}
