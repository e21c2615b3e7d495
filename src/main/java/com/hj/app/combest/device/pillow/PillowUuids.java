/*
 * Holds the UUIDs of the pillow's BLE service, its write characteristic and its two notify
 * characteristics, which PillowCommands uses.
 */
package com.hj.app.combest.device.pillow;

import java.util.UUID;

public class PillowUuids {
    static final UUID serviceUuid = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID writeUuid = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID notifyUuidAlt = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID notifyUuid = UUID.fromString("6e400005-b5a3-f393-e0a9-e50e24dcca9e");
}
