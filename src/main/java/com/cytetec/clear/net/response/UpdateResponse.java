package com.cytetec.clear.net.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Body of apk/update. Status 1 is success; with findNewVersion the versionInfo describes the apk
 * to offer. The key case is not fixed by this server (its config envelope is PascalCase, its
 * payloads are not), so both camelCase and PascalCase keys are read.
 */
public class UpdateResponse implements Serializable {

    @SerializedName(value = "status", alternate = {"Status"})
    private int status;
    @SerializedName(value = "findNewVersion", alternate = {"FindNewVersion"})
    private boolean findNewVersion;
    @SerializedName(value = "versionInfo", alternate = {"VersionInfo"})
    private VersionInfoBean versionInfo;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isFindNewVersion() {
        return findNewVersion;
    }

    public void setFindNewVersion(boolean findNewVersion) {
        this.findNewVersion = findNewVersion;
    }

    public VersionInfoBean getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(VersionInfoBean versionInfo) {
        this.versionInfo = versionInfo;
    }

    @Override
    public String toString() {
        return "UpdateResponse{" +
                "status=" + status +
                ", findNewVersion=" + findNewVersion +
                ", versionInfo=" + versionInfo +
                '}';
    }

    /**
     * The offered version: name, change log, apk url, apk md5 and whether the update is forced.
     * Serializable only (not Parcelable), as it travels as the "version" intent extra.
     */
    public static class VersionInfoBean implements Serializable {

        @SerializedName(value = "version", alternate = {"Version"})
        private String version;
        @SerializedName(value = "log", alternate = {"Log"})
        private String log;
        @SerializedName(value = "url", alternate = {"Url"})
        private String url;
        @SerializedName(value = "md5", alternate = {"Md5"})
        private String md5;
        @SerializedName(value = "forcibly", alternate = {"Forcibly"})
        private boolean forcibly;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getLog() {
            return log;
        }

        public void setLog(String log) {
            this.log = log;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public boolean isForcibly() {
            return forcibly;
        }

        public void setForcibly(boolean forcibly) {
            this.forcibly = forcibly;
        }

        @Override
        public String toString() {
            return "VersionInfoBean{" +
                    "version='" + version + '\'' +
                    ", log='" + log + '\'' +
                    ", url='" + url + '\'' +
                    ", md5='" + md5 + '\'' +
                    ", forcibly=" + forcibly +
                    '}';
        }
    }
}
