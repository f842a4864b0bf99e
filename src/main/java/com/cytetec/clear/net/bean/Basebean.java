/*
 * Generic wrapper with a default flag, an integer status and a payload of type T in the field
 * Config. ApiServiceInterFace.getConfig returns it wrapped around Config<INFO_TYPE<UrlBean>>, and
 * toString prints all three fields.
 */
package com.cytetec.clear.net.bean;

public class Basebean<T> {

    private boolean IsDefault;
    private int Status;
    private T Config;

    @Override
    public String toString() {
        return "Basebean{" +
                "IsDefault=" + IsDefault +
                ", Status=" + Status +
                ", Config=" + Config +
                '}';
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

    public T getConfig() {
        return Config;
    }

    public void setConfig(T config) {
        Config = config;
    }

}
