package com.dalnetro.skradio.utils.cloopen;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the Ronglian (cloopen) SMS REST SDK. No SMS leaves the device: a template SMS is
 * "sent" by keeping its data for each phone number, where sentData/sentCode read it back.
 */
public class CCPRestSmsSDK {

    /** phone -> the data of the last template SMS sent to it (for a verify code, data[0] is the code). */
    private static final Map<String, String[]> SENT = new ConcurrentHashMap<>();

    private String serverIp;
    private String serverPort;
    private String accountSid;
    private String accountToken;
    private String appId;

    public void init(String serverIp, String serverPort) {
        this.serverIp = serverIp;
        this.serverPort = serverPort;
    }

    public void setAccount(String accountSid, String accountToken) {
        this.accountSid = accountSid;
        this.accountToken = accountToken;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Sends template templateId with datas to one or more comma-separated numbers. The answer
     * carries "statusCode" ("000000" = sent) as the SDK's does.
     */
    public HashMap<String, Object> sendTemplateSMS(String to, String templateId, String[] datas) {
        for (String phone : to.split(",")) {
            SENT.put(phone.trim(), datas.clone());
        }
        HashMap<String, Object> result = new HashMap<>();
        result.put("statusCode", "000000");
        return result;
    }

    /** The data of the last template SMS sent to phone, or null. */
    public static String[] sentData(String phone) {
        return SENT.get(phone);
    }

    /** The verify code (first datum) of the last template SMS sent to phone, or null. */
    public static String sentCode(String phone) {
        String[] datas = SENT.get(phone);
        return datas == null || datas.length == 0 ? null : datas[0];
    }
}
