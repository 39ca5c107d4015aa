/*
 * Turns JSON text into an object of the requested class through fastjson's JSON.parseObject.
 */
package com.fenvidor.pdf.camera.scanner.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

public class JsonUtils {

    /** Null for an empty text. */
    public static <T> T parseObject(String json, Class<T> clazz) {
        return TextUtils.isEmpty(json) ? null : JSON.parseObject(json, clazz);
    }
}
