/*
 * Holds ARGB color ints laid out as 0xAARRGGBB, the form Android views and paints accept. The
 * plain names use alpha 0xFF, except TRANSPARENT and the two *_SHADOW values, which use 0x00 and
 * 0x33. Each *_TRANSLUCENT constant repeats the RGB bytes of the plain constant with the same base
 * name, with alpha 0x80.
 */
package com.hj.app.combest.util;

public class ColorPalette {
    /**
     * Alpha 0xFF makes the color fully opaque, and the following three bytes are red, green and
     * blue, all zero here; a 32-bit hex literal above Integer.MAX_VALUE is legal in Java and
     * simply becomes a negative int.
     */
    public static final int BLACK          = 0xFF000000;
    public static final int DARK_GRAY      = 0xFFA9A9A9;
    public static final int GRAY           = 0xFF969696;
    public static final int DIM_GRAY     = 0xFF696969;
    public static final int LIGHT_SILVER = 0xFFC0C0C0;
    public static final int SILVER         = 0xFFD3D3D3;
    public static final int WHITE          = 0xFFFFFFFF;
    /**
     * Alpha 0x33 is 51 of 255, about 20% opacity, over white RGB; BLACK_SHADOW below uses the same
     * alpha over black.
     */
    public static final int WHITE_SHADOW      = 0x33FFFFFF;
    public static final int BLACK_SHADOW      = 0x33000000;
    public static final int RED            = 0xFFFF0000;
    public static final int DARK_RED     = 0xFF8B0000;
    public static final int GREEN           = 0xFF00FF00;
    public static final int DARK_GREEN= 0xFF003300;
    public static final int LIGHT_GREEN    = 0xFFCCFFCC;
    public static final int BLUE           = 0xFF0000FF;
    public static final int DARK_BLUE  =0xFF00008B;
    public static final int DEEP_SKY_BLUE      =0xFF00BFFF;
    public static final int LIGHT_BLUE         =0xFF36A5E3;
    public static final int SKY_BLUE          = 0xFF87CEEB;
    public static final int LIGHT_SKY_BLUE          = 0xFF87CEFA;
    public static final int CYAN           = 0xFF00FFFF;
    public static final int YELLOW         = 0xFFFFFF00;
    public static final int PEACH = 0xFFFF6347;
    public static final int TOMATO = 0xFFFF4500;
    public static final int YELLOW_ORANGE = 0xFFFFD700;
    public static final int MAGENTA        = 0xFFFF00FF;
    public static final int DARK_ORANGE         = 0xFFff8800;
    public static final int ORANGE         = 0xFFFFA500;
    public static final int LIGHT_ORANGE   = 0xFFFFBB33;
    public static final int PINK           = 0xFFFFC0CB;
    public static final int PURPLE         = 0xFF800080;
    public static final int CHOCOLATE      = 0xFFD2691E;

    /**
     * Hex digits are case-insensitive in Java literals, so the lowercase e here has the same value
     * as an uppercase E.
     */
    public static final int PALE_YELLOW = 0xFFFFFFe0;
    public static final int OFF_WHITE = 0xFFF2F2F2;
    /**
     * All four bytes are zero, and alpha 0 makes the color invisible whatever RGB bytes it
     * carries.
     */
    public static final int TRANSPARENT    = 0x00000000;

    /**
     * Alpha 0x80 is 128 of 255, just over 50% opacity, so these colors let about half of the
     * background show through.
     */
    public static final int BLACK_TRANSLUCENT          = 0x80000000;
    public static final int DARK_GRAY_TRANSLUCENT      = 0x80A9A9A9;
    public static final int GRAY_TRANSLUCENT           = 0x80969696;
    public static final int DIM_GRAY_TRANSLUCENT      = 0x80696969;
    public static final int LIGHT_SILVER_TRANSLUCENT = 0x80C0C0C0;
    public static final int SILVER_TRANSLUCENT         = 0x80D3D3D3;
    public static final int WHITE_TRANSLUCENT          = 0x80FFFFFF;
    public static final int RED_TRANSLUCENT            = 0x80FF0000;
    public static final int DARK_RED_TRANSLUCENT  = 0x808B0000;
    public static final int GREEN_TRANSLUCENT          = 0x8000FF00;
    public static final int DARK_GREEN_TRANSLUCENT= 0x80003300;
    public static final int LIGHT_GREEN_TRANSLUCENT    = 0x80CCFFCC;
    public static final int BLUE_TRANSLUCENT           = 0x800000FF;
    public static final int LIGHT_BLUE_TRANSLUCENT         =0x8036A5E3;
    public static final int DARK_BLUE_TRANSLUCENT  =0x8000008B;
    public static final int DEEP_SKY_BLUE_TRANSLUCENT      =0x8000BFFF;
    public static final int SKY_BLUE_TRANSLUCENT          = 0x8087CEEB;
    public static final int LIGHT_SKY_BLUE_TRANSLUCENT          = 0x8087CEFA;
    public static final int CYAN_TRANSLUCENT           = 0x8000FFFF;
    public static final int YELLOW_TRANSLUCENT         = 0x80FFFF00;
    public static final int PEACH_TRANSLUCENT = 0x80FF6347;
    public static final int TOMATO_TRANSLUCENT = 0x80FF4500;
    public static final int PALE_YELLOW_TRANSLUCENT = 0x80FFFFe0;
    public static final int YELLOW_ORANGE_TRANSLUCENT = 0x80FFD700;
    public static final int DARK_ORANGE_TRANSLUCENT         = 0x80ff8800;
    public static final int MAGENTA_TRANSLUCENT        = 0x80FF00FF;
    public static final int ORANGE_TRANSLUCENT         = 0x80FFA500;
    public static final int LIGHT_ORANGE_TRANSLUCENT   = 0x80FFBB33;
    public static final int PINK_TRANSLUCENT           = 0x80FFC0CB;
    public static final int PURPLE_TRANSLUCENT         = 0x80800080;
    public static final int CHOCOLATE_TRANSLUCENT      = 0x80D2691E;
    public static final int TEAL_TRANSLUCENT         = 0x80008B8B;
    public static final int OFF_WHITE_TRANSLUCENT = 0x80F2F2F2;

    public static final int TEAL       = 0xFF008B8B;
}
