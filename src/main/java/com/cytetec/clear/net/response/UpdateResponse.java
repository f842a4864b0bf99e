/*
 * Parsed body of the update check: a status code, a flag saying whether a newer version exists,
 * and a nested VersionInfoBean with that version's details. versionInfo only matters when status
 * and findNewVersion say so, and nothing here enforces that pairing. Both classes are mutable
 * beans filled through their setters and passed on as Serializable.
 */
package com.cytetec.clear.net.response;

import java.io.Serializable;

/**
 * Body of apk/update. Status 1 is success; with findNewVersion the versionInfo describes the apk
 * to offer. The fields are named as the body's keys.
 */
public class UpdateResponse implements Serializable {

    private int status;
    private boolean findNewVersion;
    /**
     * Stays null until setVersionInfo is called; toString then prints versionInfo=null.
     */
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
        // Uses a fixed class name in the text, unlike the beans that print getSimpleName.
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

        private String version;
        private String log;
        private String url;
        /**
         * Kept exactly as received; nothing in this class compares it with a downloaded file.
         */
        private String md5;
        /**
         * When true, the update is marked as forced; this class only stores the flag.
         */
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
