package com.hj.app.combest.device.bra;

import com.hj.app.combest.MyApplication;
import com.hj.app.combest.biz.device.bean.Device;
import com.hj.app.combest.db.BraUseRecordDao;
import com.hj.app.combest.util.DateUtils;

import java.util.List;

/**
 * 文胸各模式的使用时长，按设备按天记一条 UseRecord(device.db)。正在运行的模式记在它开始那天的记录上
 * (currentMode、modeStartTime、定时长 modeDuration)，切换、改定时或停止时把已运行的时长(不超过定时)计入该模式；
 * 有新时长的记录待上传，上传成功后标为已上传。
 */
public class BraUsageTracker implements ModeCodes {

    private static String macAddress;
    private static List<UseRecord> pendingRecords;

    private static BraUseRecordDao dao() {
        return MyApplication.getDatabase().getBraUseRecordDao();
    }

    /** 打开文胸时调用：上次未结束的模式按定时计入，并取出待上传的记录 */
    public static synchronized void initForDevice(Device device) {
        macAddress = device.getMacAddress();
        // Settles before loading pending records. A mode left running, for example when the app
        // was killed, is counted up to its timer and included in the upload.
        settle(System.currentTimeMillis());
        // Pending records come oldest day first.
        pendingRecords = dao().queryBuilder()
                .where(BraUseRecordDao.Properties.MacAddress.eq(macAddress), BraUseRecordDao.Properties.Uploaded.eq(false))
                .orderAsc(BraUseRecordDao.Properties.SaveDate).list();
    }

    public static synchronized List<UseRecord> getPendingRecords() {
        return pendingRecords;
    }

    /** 待上传的记录已上传 */
    public static synchronized void uploadPending() {
        // Marks only the records loaded by initForDevice. Records settled later stay pending.
        for (UseRecord record : pendingRecords) {
            record.setUploaded(true);
            dao().update(record);
        }
    }

    /** 模式改变(0 为停止)，新模式按 timeLevel 定时(每级5分钟) */
    public static synchronized void switchMode(int mode, int timeLevel) {
        UseRecord running = running();
        // Selecting the running mode again keeps its timer and ignores timeLevel. renewMode
        // handles timer changes.
        if (running != null && running.getCurrentMode() == mode) {
            return;
        }
        long now = System.currentTimeMillis();
        settle(now);
        // MODE_CLOSE only settles.
        if (mode != MODE_CLOSE) {
            start(mode, timeLevel, now);
        }
    }

    /** 运行中改了定时：已运行的计入，按新定时重新计 */
    public static synchronized void renewMode(int timeLevel) {
        UseRecord running = running();
        if (running != null) {
            long now = System.currentTimeMillis();
            settle(now);
            // The mode was read before settle closed the record.
            start(running.getCurrentMode(), timeLevel, now);
        }
    }

    private static UseRecord running() {
        // At most one record per device is running, because every start is preceded by settle.
        // unique() relies on this.
        return macAddress == null ? null : dao().queryBuilder()
                .where(BraUseRecordDao.Properties.MacAddress.eq(macAddress), BraUseRecordDao.Properties.CurrentMode.notEq(MODE_CLOSE))
                .unique();
    }

    private static void start(int mode, int timeLevel, long now) {
        // A new run goes on today's record, created if missing. Settle later charges the time
        // there, even after midnight.
        String today = DateUtils.formatDate(now);
        UseRecord record = dao().queryBuilder()
                .where(BraUseRecordDao.Properties.MacAddress.eq(macAddress), BraUseRecordDao.Properties.SaveDate.eq(today))
                .unique();
        if (record == null) {
            record = new UseRecord();
            record.setMacAddress(macAddress);
            record.setSaveDate(today);
        }
        record.setCurrentMode(mode);
        record.setModeStartTime(now);
        // Each level is 5 minutes: level 3 gives 900000 ms.
        record.setModeDuration(timeLevel * 5 * 60 * 1000L);
        dao().insertOrReplace(record);
    }

    private static void settle(long now) {
        UseRecord record = running();
        if (record == null) {
            return;
        }
        // Clamped to the range from 0 to the timer. Stopping after 10 of 15 minutes counts 600000
        // ms, settling two hours later counts 900000 ms, and a clock set back counts 0.
        long used = Math.max(0, Math.min(now - record.getModeStartTime(), record.getModeDuration()));
        switch (record.getCurrentMode()) {
            case MODE_DREDGE:
                record.setDredgeTime(record.getDredgeTime() + used);
                break;
            case MODE_TALL_AND_STRAIGHT:
                record.setTallAndStraightTime(record.getTallAndStraightTime() + used);
                break;
            case MODE_CHEST_ENLARGE:
                record.setChestEnlargeTime(record.getChestEnlargeTime() + used);
                break;
            case MODE_DECOMPRESS:
                record.setDecompressTime(record.getDecompressTime() + used);
                break;
            case MODE_PULL_THROUGH:
                record.setPullThroughTime(record.getPullThroughTime() + used);
                break;
            case MODE_MASSAGE:
                record.setMassageTime(record.getMassageTime() + used);
                break;
            case MODE_POINT_MASSAGE:
                record.setPointMassageTime(record.getPointMassageTime() + used);
                break;
            case MODE_PHYSIOTHERAPY:
                record.setPhysiotherapyTime(record.getPhysiotherapyTime() + used);
                break;
        }
        // The record is closed even for an unknown mode, which adds no time.
        record.setCurrentMode(MODE_CLOSE);
        // New time makes the record pending upload again.
        record.setUploaded(false);
        dao().update(record);
    }
}
