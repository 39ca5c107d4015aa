/*
 * One key-value pair for an analytics event; the int constructor stores the value as decimal text,
 * e.g. 42 becomes "42".
 */
package com.fenvidor.pdf.camera.scanner.analytics;

public class AnalyticsEvent {

    public AnalyticsEvent(String key, String value) {
        this.key = key;
        this.value = value;
    }


    public AnalyticsEvent(String key, int value) {
        this(key, String.valueOf(value));
    }

    public String key;
    public String value;

}
