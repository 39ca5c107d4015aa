/*
 * Holds a page name and an id for a push target; only the page name has a getter, and toString
 * shows both.
 */
package com.fenvidor.pdf.camera.scanner.push.model;

public class FirebasePushIntent {

    private String pageName;
    private String id;

    public String getPageName() {
        return pageName;
    }

    @Override
    public String toString() {
        return "FirebasePushIntent{" +
                "pagename='" + pageName + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
