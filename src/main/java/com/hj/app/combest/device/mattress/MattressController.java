/*
 * Keeps static state for the mattress: the settings record in use and the most recent status, with
 * settings persisted through the DAO. onStatusUpdate stores each incoming status. When a settings
 * record is current, it copies the status values that pass the filters into that record and saves
 * it only if something changed. reset clears the current record; after that, statuses are still
 * stored but no longer written to settings.
 */
package com.hj.app.combest.device.mattress;

import com.hj.app.combest.MyApplication;
import com.hj.app.combest.bean.MattressStatus;
import com.hj.app.combest.db.MattressSettingsDao;

import java.util.List;

/**
 * Static holder for the current settings and last device status; settingsDao is the app's
 * database, opened in MyApplication.onCreate.
 */
public class MattressController {

    private static final String TAG = "d";
    /**
     * Fetched once, when the class is first loaded, so the database must be available before this
     * class is first used.
     */
    private static MattressSettingsDao settingsDao = MyApplication.getDatabase().getMattressSettingsDao();
    private static MattressSettingsRecord currentSettings;
    private static MattressStatus currentStatus;

    static void reset() {
        setCurrentSettings(null);
    }

    public static void addSettings(MattressSettingsRecord s) {
        settingsDao.insert(s);
    }

    public static List<MattressSettingsRecord> getAllSettings() {
        return settingsDao.loadAll();
    }

    public static MattressSettingsRecord getCurrentSettings() {
        return currentSettings;
    }
    public static MattressStatus getCurrentStatus() {
        return currentStatus;
    }
    private static void updateSettings(MattressSettingsRecord s) {
        settingsDao.update(s);
    }

    /**
     * Precondition: currentSettings is non-null, which onStatusUpdate checks. A gyromagnet or heat
     * time of 0, or a temperature of 26, is treated as not set and skipped. For example, a stored
     * left temp of 30 with a status temp of 35 copies 35 and returns true, while a status temp of
     * 26 leaves 30 in place.
     */
    private static boolean applyStatusChanges(MattressStatus status) {
        boolean changed = false;


        if (currentSettings.getLeftGyroTime() != status.getBed_left_gyromagnet_time()&&status.getBed_left_gyromagnet_time()!=0) {
            currentSettings.setLeftGyroTime(status.getBed_left_gyromagnet_time());
            changed = true;
        }

        if (currentSettings.getRightGyroTime() != status.getBed_right_gyromagnet_time()&&status.getBed_right_gyromagnet_time()!=0) {
            currentSettings.setRightGyroTime(status.getBed_right_gyromagnet_time());
            changed = true;
        }


        if (currentSettings.getLeftTemp() != status.getBed_left_heat_temp()&&status.getBed_left_heat_temp()!=26) {
            currentSettings.setLeftTemp(status.getBed_left_heat_temp());
            changed = true;
        }

        if (currentSettings.getRightTemp() != status.getBed_right_heat_temp()&&status.getBed_right_heat_temp()!=26) {
            currentSettings.setRightTemp(status.getBed_right_heat_temp());
            changed = true;
        }

        // A heat time is copied only while that side's status temperature is not 26; for example,
        // temp 26 with time 8 leaves the stored time untouched.
        if (currentSettings.getLeftHeatTime() != status.getBed_left_heat_time()&&status.getBed_left_heat_temp() != 26&&status.getBed_left_heat_time()!=0) {
            currentSettings.setLeftHeatTime(status.getBed_left_heat_time());
            changed = true;
        }

        if (currentSettings.getRightHeatTime()  != status.getBed_right_heat_time()&&status.getBed_right_heat_temp()!= 26&&status.getBed_right_heat_time()!=0) {
            currentSettings.setRightHeatTime(status.getBed_right_heat_time());
            changed = true;
        }

        return changed;
    }

    private static void setCurrentSettings(MattressSettingsRecord s) {
        currentSettings = s;
    }

    public static void setCurrentStatus(MattressStatus s) {
        currentStatus = s;
    }

    private static void saveSettings(MattressSettingsRecord s) {
        settingsDao.save(s);
    }

    /**
     * The status is recorded before the settings check, so getCurrentStatus reflects it even when
     * no settings are current; the DAO save runs only when a value actually changed.
     */
    static void onStatusUpdate(MattressStatus msg) {
        setCurrentStatus(msg);

        if (currentSettings != null) {
            if (applyStatusChanges(msg)) {
                saveSettings(currentSettings);
            }
        }
    }

}
