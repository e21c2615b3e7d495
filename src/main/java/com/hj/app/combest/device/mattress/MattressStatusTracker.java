/*
 * Derives remaining-time fields on an incoming status by comparing it with the previously recorded
 * status. detectChange picks at most one changed setting by a fixed priority. computeResidueTime
 * then sets the matching residue field on the same object and returns it. The baseline lives in
 * lastStatus, which this class never updates by itself, so callers must set it before the first
 * call and refresh it afterwards.
 */
package com.hj.app.combest.device.mattress;

import android.util.Log;

import com.hj.app.combest.bean.MattressStatus;

public class MattressStatusTracker {

    /**
     * Codes returned by detectChange; only one applies per status, the first match in its checking
     * order.
     */
    private static final int CHANGE_NONE                = 0;
    private static final int CHANGE_LEFT_GYRO           = 1;
    private static final int CHANGE_LEFT_HEAT_TIME      = 2;
    private static final int CHANGE_LEFT_HEAT_TEMP      = 3;
    private static final int CHANGE_RIGHT_GYRO          = 4;
    private static final int CHANGE_RIGHT_HEAT_TIME     = 5;
    private static final int CHANGE_RIGHT_HEAT_TEMP     = 6;
    private static MattressStatus lastStatus;

    /**
     * A heat residue is the heat time times 60, so heat time 8 gives 480; a gyromagnet residue is
     * copied unscaled. The status is modified in place, so the returned reference is the argument.
     */
    public static MattressStatus computeResidueTime(MattressStatus s) {


        int changedType = detectChange(s);
        switch (changedType){
            case CHANGE_NONE:
                break;
            case CHANGE_LEFT_GYRO:
                s.setBed_left_gyromagnet_residue_time(s.getBed_left_gyromagnet_time());
                break;
            case CHANGE_LEFT_HEAT_TIME:
                s.setBed_left_heat_residue_time(s.getBed_left_heat_time() * 60);
                break;
            case CHANGE_LEFT_HEAT_TEMP:
                // A change of this kind always involves 26: moving to 26 sets the residue to 0,
                // and moving away from it, e.g. 26 to 30, starts it at heat time times 60.
                if (s.getBed_left_heat_temp() == 26)
                    s.setBed_left_heat_residue_time(0);
                else
                    s.setBed_left_heat_residue_time(s.getBed_left_heat_time() * 60);
                break;
            case CHANGE_RIGHT_GYRO:
                s.setBed_right_gyromagnet_residue_time(s.getBed_right_gyromagnet_time());
                break;
            case CHANGE_RIGHT_HEAT_TIME:
                s.setBed_right_heat_residue_time(s.getBed_right_heat_time() * 60);
                break;
            case CHANGE_RIGHT_HEAT_TEMP:
                if (s.getBed_right_heat_temp() == 26)
                    s.setBed_right_heat_residue_time(0);
                else
                    s.setBed_right_heat_residue_time(s.getBed_right_heat_time() * 60);
                break;
        }
        return s;
    }


    /**
     * Throws NullPointerException if lastStatus was never set. A temperature change counts only
     * when one end of it is 26, so 28 to 30 is passed over and the time fields are checked next.
     * The checking order is left temp, right temp, left gyro, left heat time, right gyro, right
     * heat time.
     */
    private static int detectChange(MattressStatus s) {
        if (s.getBed_left_heat_temp() != lastStatus.getBed_left_heat_temp() && (s.getBed_left_heat_temp()==26||lastStatus.getBed_left_heat_temp()==26)) {
            Log.e("change","左加热温度");
            return  CHANGE_LEFT_HEAT_TEMP;
        } else if (s.getBed_right_heat_temp() != lastStatus.getBed_right_heat_temp() && (s.getBed_right_heat_temp()==26||lastStatus.getBed_right_heat_temp()==26)) {
            Log.e("change","右加热温度");
            return  CHANGE_RIGHT_HEAT_TEMP;
        } else if (s.getBed_left_gyromagnet_time() != lastStatus.getBed_left_gyromagnet_time()) {
            Log.e("change","左旋磁时间");
            return CHANGE_LEFT_GYRO;
        } else if (s.getBed_left_heat_time() != lastStatus.getBed_left_heat_time()) {
            Log.e("change","左加热时间");
            return  CHANGE_LEFT_HEAT_TIME;
        } else if (s.getBed_right_gyromagnet_time() != lastStatus.getBed_right_gyromagnet_time()){
            Log.e("change","右旋磁时间");
            return CHANGE_RIGHT_GYRO;
        } else if( s.getBed_right_heat_time()!=lastStatus.getBed_right_heat_time()){
            Log.e("change","右加热时间");
            return  CHANGE_RIGHT_HEAT_TIME;
        } else {
            return CHANGE_NONE;
        }
    }

    public static MattressStatus getLastStatus() {
        return lastStatus;
    }
    public static void setLastStatus(MattressStatus lastStatus) {
        MattressStatusTracker.lastStatus = lastStatus;
    }
}
