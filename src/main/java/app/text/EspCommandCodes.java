package app.text;

/**
 * Command codes fill payload byte 0 of frames built in EvviDexCommands.
 */
public interface EspCommandCodes {
    byte FRAME_HEAD = (byte) 0xF0;
    byte FRAME_MARKER = 0x0F;

    byte CMD_MODE = 1;
    byte CMD_LEVEL = 2;
    byte CMD_TIMER = 3;
    byte CMD_POWER = 4;
    byte CMD_OFFSET = 5;
    byte CMD_RELAY = 6;
    byte CMD_LOCK = 7;
}
