/*
 * Configuration object sent by the server, with a generic INFO_TYPE payload. HttpUtil.saveConfig
 * copies SHOW_TUI_A, SPLASH_TYPE, INFO_TYPE, CLEAR_RESLUT_AD and CLEAR_RESULT_URL into
 * SettingInfo. HttpUtil does not read forX, IsDefault or Status.
 */
package com.cytetec.clear.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 服务器下发的配置对象
 */

public class Config<T> {

    private boolean SHOW_TUI_A;
    private int SPLASH_TYPE;
    /**
     * HttpUtil uses this as INFO_TYPE<UrlBean> and reads its type, url_count and urls list.
     */
    private T INFO_TYPE;
    /**
     * HttpUtil stores this under the preference key "CLEAR_RESLUT_AD", spelled as it is here, so
     * readers of that key must use the same spelling.
     */
    private int CLEAR_RESLUT_AD;
    private String CLEAR_RESULT_URL;
    /**
     * "for" is a Java keyword, so this Gson annotation maps the JSON key "for" onto the field
     * forX.
     */
    @SerializedName("for")
    private String forX;
    private boolean IsDefault;
    private int Status;

    /**
     * Puts quotes around the boolean and int values as well as the strings, so the logged output
     * does not show which fields are strings.
     */
    @Override
    public String toString() {
        return "Config{" +
                "SHOW_TUI_A='" + SHOW_TUI_A + '\'' +
                ", SPLASH_TYPE='" + SPLASH_TYPE + '\'' +
                ", INFO_TYPE=" + INFO_TYPE +
                ", CLEAR_RESLUT_AD='" + CLEAR_RESLUT_AD + '\'' +
                ", CLEAR_RESULT_URL='" + CLEAR_RESULT_URL + '\'' +
                ", forX='" + forX + '\'' +
                ", IsDefault=" + IsDefault +
                ", Status=" + Status +
                '}';
    }

    public boolean isSHOW_TUI_A() {
        return SHOW_TUI_A;
    }

    public void setSHOW_TUI_A(boolean SHOW_TUI_A) {
        this.SHOW_TUI_A = SHOW_TUI_A;
    }

    public int getSPLASH_TYPE() {
        return SPLASH_TYPE;
    }

    public void setSPLASH_TYPE(int SPLASH_TYPE) {
        this.SPLASH_TYPE = SPLASH_TYPE;
    }

    public T getINFO_TYPE() {
        return INFO_TYPE;
    }

    public void setINFO_TYPE(T INFO_TYPE) {
        this.INFO_TYPE = INFO_TYPE;
    }

    public int getCLEAR_RESLUT_AD() {
        return CLEAR_RESLUT_AD;
    }

    public void setCLEAR_RESLUT_AD(int CLEAR_RESLUT_AD) {
        this.CLEAR_RESLUT_AD = CLEAR_RESLUT_AD;
    }

    public String getCLEAR_RESULT_URL() {
        return CLEAR_RESULT_URL;
    }

    public void setCLEAR_RESULT_URL(String CLEAR_RESULT_URL) {
        this.CLEAR_RESULT_URL = CLEAR_RESULT_URL;
    }

    public String getForX() {
        return forX;
    }

    public void setForX(String forX) {
        this.forX = forX;
    }

    public boolean isDefault() {
        return IsDefault;
    }

    public void setDefault(boolean aDefault) {
        IsDefault = aDefault;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }
}
