/*
 * Declares integer constants for temperature bounds, levels, a -1 no-value marker and two product
 * ids; the class holds no logic, and LEVEL_10 and MAX_LEVEL share the value 10.
 */
package com.hj.app.combest.device.purifier;

public class PurifierThresholds {

    public static final int MIN_TEMPERATURE = -10;
    public static final int TEMP_HIGH_22 = 22;
    public static final int TEMP_HIGH_20 = 20;
    public static final int TEMP_HIGH_23 = 23;
    public static final int TEMP_LOW_15 = 15;
    public static final int LEVEL_12 = 12;
    public static final int LEVEL_10 = 10;
    public static final int LEVEL_9 = 9;
    public static final int MAX_LEVEL = 10;
    public static final int NO_VALUE = -1;
    public static final int PRODUCT_ID_2001 = 2001;
    public static final int PRODUCT_ID_2002 = 2002;
}
