/*
 * Holds a single integer flag, MODE_ON, whose value is one.
 */
package app.common;

public class ModeFlags {

    public static final int MODE_ON = 1;

}
