package com.hj.app.combest.device.bra;

/**
 * 文胸一天的使用记录：各模式的使用时长(毫秒)，由BraUseRecordDao存入BRA_USE_RECORD表
 */
public class UseRecord {

    /**
     * Null until first stored. A new record is written with insertOrReplace.
     */
    private Long id;
    /**
     * One record per device and saveDate.
     */
    private String macAddress;
    /**
     * Times are milliseconds of use, one field for each of modes 1 to 8.
     */
    private long dredgeTime;
    private long tallAndStraightTime;
    private long chestEnlargeTime;
    private long decompressTime;
    private long pullThroughTime;
    private long massageTime;
    private long pointMassageTime;
    private long physiotherapyTime;
    /**
     * Day string from DateUtils.formatDate, matched by equality.
     */
    private String saveDate;
    /**
     * False while the record holds time that has not yet been reported.
     */
    private boolean uploaded;
    /**
     * MODE_CLOSE when nothing is running. At most one record per device holds another value.
     */
    private int currentMode;
    /**
     * Epoch milliseconds when the running mode started.
     */
    private long modeStartTime;
    /**
     * Timer length in milliseconds. settle never counts more than this.
     */
    private long modeDuration;

    public UseRecord() {
    }

    /**
     * Sets every field, in declaration order.
     */
    public UseRecord(Long id, String macAddress, long dredgeTime, long tallAndStraightTime, long chestEnlargeTime, long decompressTime, long pullThroughTime, long massageTime, long pointMassageTime, long physiotherapyTime, String saveDate, boolean uploaded, int currentMode, long modeStartTime, long modeDuration) {
        this.id = id;
        this.macAddress = macAddress;
        this.dredgeTime = dredgeTime;
        this.tallAndStraightTime = tallAndStraightTime;
        this.chestEnlargeTime = chestEnlargeTime;
        this.decompressTime = decompressTime;
        this.pullThroughTime = pullThroughTime;
        this.massageTime = massageTime;
        this.pointMassageTime = pointMassageTime;
        this.physiotherapyTime = physiotherapyTime;
        this.saveDate = saveDate;
        this.uploaded = uploaded;
        this.currentMode = currentMode;
        this.modeStartTime = modeStartTime;
        this.modeDuration = modeDuration;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public long getDredgeTime() {
        return dredgeTime;
    }

    public void setDredgeTime(long dredgeTime) {
        this.dredgeTime = dredgeTime;
    }

    public long getTallAndStraightTime() {
        return tallAndStraightTime;
    }

    public void setTallAndStraightTime(long tallAndStraightTime) {
        this.tallAndStraightTime = tallAndStraightTime;
    }

    public long getChestEnlargeTime() {
        return chestEnlargeTime;
    }

    public void setChestEnlargeTime(long chestEnlargeTime) {
        this.chestEnlargeTime = chestEnlargeTime;
    }

    public long getDecompressTime() {
        return decompressTime;
    }

    public void setDecompressTime(long decompressTime) {
        this.decompressTime = decompressTime;
    }

    public long getPullThroughTime() {
        return pullThroughTime;
    }

    public void setPullThroughTime(long pullThroughTime) {
        this.pullThroughTime = pullThroughTime;
    }

    public long getMassageTime() {
        return massageTime;
    }

    public void setMassageTime(long massageTime) {
        this.massageTime = massageTime;
    }

    public long getPointMassageTime() {
        return pointMassageTime;
    }

    public void setPointMassageTime(long pointMassageTime) {
        this.pointMassageTime = pointMassageTime;
    }

    public long getPhysiotherapyTime() {
        return physiotherapyTime;
    }

    public void setPhysiotherapyTime(long physiotherapyTime) {
        this.physiotherapyTime = physiotherapyTime;
    }

    public String getSaveDate() {
        return saveDate;
    }

    public void setSaveDate(String saveDate) {
        this.saveDate = saveDate;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public int getCurrentMode() {
        return currentMode;
    }

    public void setCurrentMode(int currentMode) {
        this.currentMode = currentMode;
    }

    public long getModeStartTime() {
        return modeStartTime;
    }

    public void setModeStartTime(long modeStartTime) {
        this.modeStartTime = modeStartTime;
    }

    public long getModeDuration() {
        return modeDuration;
    }

    public void setModeDuration(long modeDuration) {
        this.modeDuration = modeDuration;
    }
}
