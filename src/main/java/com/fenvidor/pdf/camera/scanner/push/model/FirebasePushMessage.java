/*
 * A mutable holder for six text fields of a push message, each with a plain getter and setter and
 * each null until set.
 */
package com.fenvidor.pdf.camera.scanner.push.model;

/**
 * A push message, from the launch extras or stored as JSON.
 */
public class FirebasePushMessage {
    /**
     * Bean-style get/set pairs are what fastjson, as used by JsonUtils.parseObject, relies on to
     * fill such an object from JSON text and to write it back.
     */
    private String type;
    private String mode;
    private String version;
    private String link;
    private String title;
    private String content;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
