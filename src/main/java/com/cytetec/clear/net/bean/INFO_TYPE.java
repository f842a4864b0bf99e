/*
 * Plain serializable holder for one news setting read from the server config: a numeric feed type,
 * a page count and a generic list of page entries, with getter and setter pairs named after the
 * JSON keys.
 */
package com.cytetec.clear.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The server config's news setting: type 1 is the Baidu feed, 2 the DFTT feed; url_count pages
 * whose title and url are in urls. JSON keys: type, url_count, urls.
 */
public class INFO_TYPE<T> implements Serializable {

    private int type;
    private int url_count;
    /**
     * Nothing here ties url_count to urls.size(); the two values are stored independently.
     */
    private ArrayList<T> urls;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUrl_count() {
        return url_count;
    }

    public void setUrl_count(int url_count) {
        this.url_count = url_count;
    }

    public ArrayList<T> getUrls() {
        return urls;
    }

    public void setUrls(ArrayList<T> urls) {
        this.urls = urls;
    }

    @Override
    public String toString() {
        // getSimpleName drops the type argument, so every instance prints as INFO_TYPE{...}.
        return getClass().getSimpleName() + "{" +
                "type=" + type +
                ", url_count=" + url_count +
                ", urls=" + urls +
                '}';
    }
}
