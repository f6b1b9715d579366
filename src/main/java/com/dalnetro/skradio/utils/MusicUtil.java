/*
 * Decodes Base64 text whose bytes were XOR-ed with a key. It undoes the XOR with the repeating key
 * and reads the result as UTF-8. It returns an empty string if UTF-8 is unsupported.
 */
package com.dalnetro.skradio.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class MusicUtil {
    /**
     * 加密的数据解码
     */
    public static String decode(String result, String key) {
        String log = "";
        String finalResult = "";
        try {
            byte[] rawString = Base64.decode((result.getBytes("UTF-8")), Base64.NO_WRAP);
            log = new String(xor(rawString, key.getBytes("UTF-8")),  "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        finalResult = log;
        return finalResult;
    }

    //异或算法
    private static byte[] xor(byte[] s, byte[] k) {
        int len = s.length;
        for (int i = 0; i < len; i++) {
            // The key repeats: with a 3-byte key, byte 4 uses key byte 1, so the key must be
            // non-empty. The input array is changed in place.
            s[i] = (byte) (s[i] ^ k[i % k.length]);
        }
        return s;
    }
}
