/*
 * Mutable holder for one app version record: numeric code, display name, file URL and an
 * update-required flag, carried inside VersionResponse.
 */
package com.lorraro.program.data.entity.common;

public class VersionInfo {
    private int versionCode;
    private String versionName;
    private String fileUrl;
    /**
     * Kept as an int, not a boolean; no value is interpreted in this class, so callers must
     * compare it themselves.
     */
    private int isMustUpdate;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public int getIsMustUpdate() {
        return isMustUpdate;
    }

    public void setIsMustUpdate(int isMustUpdate) {
        this.isMustUpdate = isMustUpdate;
    }
}
