/*
 * Generic holder for a default flag, an integer status and a payload of type T stored in the field
 * named Config. Its toString prints all three fields, and the accessors only read or replace them.
 */
package com.cytetec.clear.net.bean;

public class BaseConfigBean<T> {

    private boolean IsDefault;
    private int Status;
    private T Config;

    @Override
    public String toString() {
        return "BaseConfigBean{" +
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
