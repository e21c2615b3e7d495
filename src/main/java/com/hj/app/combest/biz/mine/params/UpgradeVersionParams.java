package com.hj.app.combest.biz.mine.params;

/**
 * 版本检查参数
 */
public class UpgradeVersionParams {

    /**
     * The installed app's integer version code, not its version name.
     */
    private int versionCode;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
