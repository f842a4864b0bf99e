package com.cytetec.clear.bean;

import com.cytetec.clear.net.bean.UrlBean;

/**
 * A stored news tab (title and url), the app-side copy of net.bean.UrlBean. Stored as JSON in
 * SettingInfo and passed inside NewsInfoBean through a Bundle.
 */
public class NewBean extends UrlBean {

    public NewBean() {
    }

    public NewBean(String title, String url) {
        setTitle(title);
        setUrl(url);
    }
}
