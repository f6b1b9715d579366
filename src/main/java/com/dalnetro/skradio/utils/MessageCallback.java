package com.dalnetro.skradio.utils;

/**
 * Implementers receive only an int kind code for the new message.
 */
public interface MessageCallback {
    /**
     * 有消息
     * @param type 消息种类
     */
    void haveMessage(int type);
}
