/*
 * Holds per-mode time totals as longs plus a saveTime string, filled either through setters or by
 * copying from a UseRecord. The copying constructor is the only place that maps UseRecord values
 * onto these fields. Several pairs have different names on each side, so that mapping is where any
 * change must be checked.
 */
package com.hj.app.combest.biz.device.params;

import com.hj.app.combest.device.bra.UseRecord;

public class BraRecordParams {
    private long breastEnhancementTime;

    private long dredgeTime;

    private long forcefulTime;

    private long massageTime;

    private long physiotherapyTime;

    private long pointTime;

    private long pullingTime;

    private String saveTime;

    private long stressRelieverTime;

    public long getBreastEnhancementTime() {
        return breastEnhancementTime;
    }

    public long getDredgeTime() {
        return dredgeTime;
    }

    public long getForcefulTime() {
        return forcefulTime;
    }

    public long getMassageTime() {
        return massageTime;
    }

    public long getPhysiotherapyTime() {
        return physiotherapyTime;
    }

    public long getPointTime() {
        return pointTime;
    }

    public long getPullingTime() {
        return pullingTime;
    }

    public String getSaveTime() {
        return saveTime;
    }

    public long getStressRelieverTime() {
        return stressRelieverTime;
    }

    public void setBreastEnhancementTime(long breastEnhancementTime) {
        this.breastEnhancementTime = breastEnhancementTime;
    }

    public void setDredgeTime(long dredgeTime) {
        this.dredgeTime = dredgeTime;
    }

    public void setForcefulTime(long forcefulTime) {
        this.forcefulTime = forcefulTime;
    }

    public void setMassageTime(long massageTime) {
        this.massageTime = massageTime;
    }

    public void setPhysiotherapyTime(long physiotherapyTime) {
        this.physiotherapyTime = physiotherapyTime;
    }

    public void setPointTime(long pointTime) {
        this.pointTime = pointTime;
    }

    public void setPullingTime(long pullingTime) {
        this.pullingTime = pullingTime;
    }

    public void setSaveTime(String saveTime) {
        this.saveTime = saveTime;
    }

    public void setStressRelieverTime(long stressRelieverTime) {
        this.stressRelieverTime = stressRelieverTime;
    }


    /**
     * Leaves every time at 0 and saveTime null, so the object can be built field by field through
     * the setters.
     */
    public BraRecordParams() {

    }

    /**
     * A null useRecord throws NullPointerException on the first getter call; otherwise each field
     * gets the value of exactly one UseRecord getter.
     */
    public BraRecordParams(UseRecord useRecord) {
        this.setSaveTime(useRecord.getSaveDate());
        this.setDredgeTime(useRecord.getDredgeTime());
        // Field names differ from the source here and in the next three lines: forcefulTime takes
        // tallAndStraightTime, breastEnhancementTime takes chestEnlargeTime, stressRelieverTime
        // takes decompressTime and pullingTime takes pullThroughTime.
        this.setForcefulTime(useRecord.getTallAndStraightTime());
        this.setBreastEnhancementTime(useRecord.getChestEnlargeTime());
        this.setStressRelieverTime(useRecord.getDecompressTime());
        this.setPullingTime(useRecord.getPullThroughTime());
        this.setMassageTime(useRecord.getMassageTime());
        this.setPointTime(useRecord.getPointMassageTime());
        this.setPhysiotherapyTime(useRecord.getPhysiotherapyTime());
    }
}
