package com.cytetec.clear.bean;

/**
 * The TuiA non-standard ad payload: the page to open on click and the image to show. Other keys
 * of the payload are ignored.
 */
public class TuiABean {

    private String click_url;
    private String img_url;

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    @Override
    public String toString() {
        return "TuiABean{" +
                "click_url='" + click_url + '\'' +
                ", img_url='" + img_url + '\'' +
                '}';
    }
}
