package purifier.protocol;

/**
 * 设备命令构造器
 * 用于构建各种设备控制报文
 */

public class PacketCommands
{
    /**
     * 数据类型
     */
    public static final byte heartbeatCode = (byte)0xA0;  //心跳包
    public static final byte errorCode = (byte)0xA1;
    private static final byte controlAckCode = (byte)0xB1;
    public static final byte dataCode = (byte)0xC1;  //控制数据包
    private static final byte controlCode = (byte)0xD1;  //控制代码

    /**
     * 构建空数据帧
     * @param sequence 报文序列号
     * @return 完整的指令报文字节数组
     */
    public static byte[] buildEmptyFrame(String sequence)
    {
        byte[] payload = new byte[]{};
        return PacketBuilder.buildFrame(sequence, payload);
    }

    /**
     * 构建查询状态指令
     * @param sequence 报文序列号
     * @param waitForResponse 是否等待回执
     * @return 完整的指令报文字节数组
     */
    public static byte[] buildQueryFrame(String sequence, boolean waitForResponse)
    {
        byte[] payload = new byte[]{(byte) 0xD1, (byte) 0x00, (byte) 0x02, (byte) (waitForResponse ? 1 : 0)};
        return PacketBuilder.buildFrame(sequence, payload);
    }

    /**
     * 构建设置开关指令
     * @param sequence 报文序列号
     * @param Escape
     * @return 完整的指令报文字节数组
     */
    public static byte[] buildPowerFrame(String sequence, boolean Escape)
    {
        byte[] payload = new byte[]{(byte) 0xD1, (byte) 0x00, (byte) 0x08, (byte) (Escape ? 1 : 0)};
        return PacketBuilder.buildFrame(sequence, payload);
    }

    /**
     * 构建设置自动/手动指令
     * @param sequence 报文序列号
     * @param Escape
     * @return 完整的指令报文字节数组
     */
    public static byte[] buildModeFrame(String sequence, boolean Escape)
    {
        byte[] payload = new byte[]{};
        return PacketBuilder.buildFrame(sequence, payload);
    }

    /**
     * 构建设置离子/非离子指令
     * @param sequence 报文序列号
     * @param Escape
     * @return 完整的指令报文字节数组
     */
    public static byte[] buildLightFrame(String sequence, boolean Escape)
    {
        byte[] payload = new byte[]{(byte) 0xD1, (byte) 0x00, (byte) 0x01, (byte) (Escape ? 1 : 0)};
        return PacketBuilder.buildFrame(sequence, payload);
    }

    /**
     * 构建设置定时指令
     * @param sequence 报文序列号
     * @param Escape
     * @return 完整的指令报文字节数组
     */
    public static byte[] buildTimerFrame(String sequence, boolean Escape)
    {
        byte[] payload = new byte[]{(byte) 0xD1, (byte) 0x00, (byte) 0x04, (byte) (Escape ? 1 : 0)};
        return PacketBuilder.buildFrame(sequence, payload);
    }

    /**
     * 构建设置风速指令
     * @param sequence 报文序列号
     * @param count
     * @return 完整的指令报文字节数组
     */
    public static byte[] buildFanSpeedFrame(String sequence, int count)
    {
        byte[] payload = new byte[]{(byte) 0xD1, (byte) 0x00, (byte) 0x80, (byte) count};
        return PacketBuilder.buildFrame(sequence, payload);
    }

    /**
     * 构建设置灯光指令
     * @param sequence 报文序列号
     * @param Escape
     * @return 完整的指令报文字节数组
     */
    public static byte[] buildLockFrame(String sequence, boolean Escape)
    {
        byte[] payload = new byte[]{(byte) 0xD1, (byte) 0x00, (byte) 0x20, (byte) (Escape ? 1 : 0)};
        return PacketBuilder.buildFrame(sequence, payload);
    }

    /**
     * 构建设置风扇模式指令
     * @param sequence 报文序列号
     * @param count
     * @return 完整的指令报文字节数组
     */
    public static byte[] buildFanModeFrame(String sequence, int count)
    {
        byte[] payload = new byte[]{(byte) 0xD1, (byte) 0x00, (byte) 0x40, (byte) count};
        return PacketBuilder.buildFrame(sequence, payload);
    }
}
