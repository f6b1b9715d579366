package com.dalnetro.skradio.data.event;

/**
 * The result of a WeChat payment, as the errCode of WeChat's answer (0 success, -1 error,
 * -2 cancelled).
 */
public class WeChatPayCallbackEvent {
    private int errCode;

    public WeChatPayCallbackEvent(int errCode) {
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
