/*
 * Singleton that logs named events, putting each key-value pair into a Bundle before handing the
 * name and bundle to sendEvent.
 */
package com.fenvidor.pdf.camera.scanner.analytics;

import android.os.Bundle;

import com.fenvidor.pdf.camera.scanner.util.Logger;

/**
 * 数据统计工具类
 */
public class Analytics {
    
    public final String  tag = getClass().getSimpleName();
    
    private Analytics() {
        
    }
    
    /**
     * The holder class is loaded on the first getInstance call, so the single instance is created
     * lazily without locking.
     */
    private static class InstanceHolder {
        private static Analytics instance = new Analytics();
    }
    
    public static Analytics getInstance() {
        return InstanceHolder.instance;
    }
    
    /**
     * Passes a null bundle, unlike logEventParams, which always builds one.
     */
    public void logEvent(String key) {
        Logger.debug(tag, "key:" + key);
        sendEvent(key, null);
    }
    
    /**
     * A null array is skipped. A repeated key keeps the later value, since putString replaces the
     * earlier one.
     */
    public void logEventParams(String key, AnalyticsEvent... objects) {
        Logger.debug(tag, "key:" + key);
        Bundle data = new Bundle();
        if (objects != null) {
            for (AnalyticsEvent object : objects) {
                Logger.debug(tag, "AnalyticsObject key:" + object.key + "\tvalue:" + object.value);
                data.putString(object.key, object.value);
            }
        }
        
        sendEvent(key, data);
    }
    
    public void sendEvent(String event, Bundle eventParams) {
        
    }
    
}
