/*
 * Serializes a device sequence string and a payload into one frame: an 80 7F header, two length
 * bytes, order label and order ID, a length-prefixed product ID taken from emptyText, a
 * length-prefixed device ID, the payload, an XOR checksum and a 23 DC trailer. buildFrame only
 * forwards to assembleFrame, which keeps no state between calls.
 */
package purifier.protocol;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PacketBuilder
{

    private final static String emptyText = "";

    /**
     * 构建帧数据，首部是 80 7F ，尾部是 23 DC
     *
     * @param strSequence 序列号
     * @param payload     Data部分除了Data Label和Data Length 后面的部分
     *                    数据
     * @return 构建完成的帧数据
     */
    public static byte[] buildFrame(String strSequence, byte[] payload)
    {
        return assembleFrame(strSequence, payload);
    }

    /**
     * 组装完整的帧
     */
    private static byte[] assembleFrame(String strSequence, byte[] payload)
    {
        List<Byte> data = new ArrayList<>();

        // 首位0x80, 0x7F
        data.add((byte) 0x80);
        data.add((byte) 0x7F);

        // Length位，后面计算
        data.add((byte) 0x00);
        data.add((byte) 0x00);

        // Order Label
        data.add((byte) 0x04);
        // Order ID
        data.add((byte) 0x01);

        // Product ID
        byte[] bytes = emptyText.getBytes();
        data.add((byte) bytes.length);
        for (byte aByte : bytes)
        {
            data.add(aByte);
        }

        // Device ID
        bytes = strSequence.getBytes();
        // The length prefix is a single byte, so a sequence of more than 127 bytes is recorded as
        // a negative byte; getBytes uses the platform default charset.
        data.add((byte) bytes.length);
        for (byte aByte : bytes)
        {
            data.add(aByte);
        }

        // Data
        for (byte aByte : payload)
        {
            data.add(aByte);
        }

        // Length位
        data.set(3, (byte) (data.size() - 1));
        // Checksum：从Length位开始的所有字节异或
        bytes = new byte[data.size() - 2];
        // The checksum XORs every byte from index 2 on, which includes the length bytes, so it has
        // to be computed after the length has been written.
        for (int i = 2; i < data.size(); i++)
        {
            bytes[i - 2] = data.get(i);
        }
        int chk = 0;
        for (byte aByte : bytes)
        {
            chk ^= aByte;
        }
        data.add((byte) chk);

        // 尾位0x23, 0xDC
        data.add((byte) 0x23);
        data.add((byte) 0xDC);

        byte[] result = new byte[data.size()];
        for (int i = 0; i < data.size(); i++)
        {
            result[i] = data.get(i);
        }
        // Prints every built frame to standard output.
        System.out.println(Arrays.toString(result));
        return result;
    }


}
