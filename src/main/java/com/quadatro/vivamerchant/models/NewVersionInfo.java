/*
 * Holds one URL string, given at construction and replaceable through its setter.
 */
package com.quadatro.vivamerchant.models;

public class NewVersionInfo {

    private String URL;

    public NewVersionInfo(String URL) {
        this.URL = URL;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }
}
