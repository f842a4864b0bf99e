/*
 * Serializable pair of strings for one tab, a display title and the address it loads, with
 * accessors named after the JSON keys.
 */
package com.cytetec.clear.net.bean;

import java.io.Serializable;

/**
 * One news tab of the server config: its title and the page url. JSON keys: title, url.
 * Serializable because bean.NewBean extends it and travels in a Bundle.
 */
public class UrlBean implements Serializable {

    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Uses the runtime class's simple name, so a subclass prints under its own name rather
        // than UrlBean.
        return getClass().getSimpleName() + "{" +
                "title='" + title + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
