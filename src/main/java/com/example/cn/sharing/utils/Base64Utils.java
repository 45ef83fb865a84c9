/*
 * Decodes Base64 text into a UTF-8 string, and falls back to the input when decoding throws.
 */
package com.example.cn.sharing.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Base64Utils {

    /** Base64 文本解码为 UTF-8 字符串；空输入得到 ""，不是 Base64 的文本原样返回 **/
    public static String decodeToString(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            // Any text that decodes without throwing is returned as decoded bytes, even if it was
            // never meant as Base64.
            return text;
        }
    }
}
