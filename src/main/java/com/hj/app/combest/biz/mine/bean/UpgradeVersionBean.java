package com.hj.app.combest.biz.mine.bean;

/**
 * 最新版本信息
 */
public class UpgradeVersionBean {

    /**
     * Integer build number, the counterpart of UpgradeVersionParams.versionCode; versionName is
     * only display text.
     */
    private int currentVersion;
    private String versionName;
    private String remark;
    private String url;
    /**
     * Defaults to false when the response leaves it out.
     */
    private boolean forceUpgrade;

    public int getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(int currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isForceUpgrade() {
        return forceUpgrade;
    }

    public void setForceUpgrade(boolean forceUpgrade) {
        this.forceUpgrade = forceUpgrade;
    }
}
