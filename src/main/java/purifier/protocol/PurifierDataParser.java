/*
 * Decodes a status frame laid out like the ones PacketBuilder writes. It strips the 6 header bytes
 * and the 3 trailing bytes, walks the length-prefixed product and device IDs, and then reads a
 * command byte. Heartbeat and error commands, unknown commands and bad lengths all return null.
 * Only a data command whose data part is exactly 16 bytes is mapped onto an AirPurifierNodeBean.
 */
package purifier.protocol;

import android.util.Log;

import com.hj.app.combest.bean.AirPurifierNodeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据解析器
 * 将原始字节数据解析为AirPurifierNodeBean对象
 */

public class PurifierDataParser
{
    private static final String logTag = "";
    /**
     * 解析完整的报文数据，转换为bean对象
     * @param dataFull 完整的报文字节数据
     * @return 解析后的AirPurifierNodeBean对象，如果是心跳包或数据长度不正确则返回null
     */
    public static AirPurifierNodeBean parseStatus(byte[] dataFull)
    {
        int len = dataFull.length;
        // Frames shorter than 56 bytes are rejected before any indexing happens.
        if(len < 56) return null;
        List<Byte> dataList =  new ArrayList();
        // Index 6 skips the header, the two length bytes, the order label and the order ID. len -
        // 3 drops the checksum and the two tail bytes, so dataList ends up with len - 9 bytes.
        for (int i = 6; i < len - 3; i++)
        {
            dataList.add(dataFull[i]);
        }
        byte product_id_len = dataList.get(0);
        // Bytes are signed, so a prefix of 0x80 or more reads as negative and is rejected. The
        // upper bound guarantees that the device length byte exists.
        if (product_id_len < 0 || 2 + product_id_len > dataList.size())
        {
            Log.d(logTag, "product_id长度不正确，为" + product_id_len);
            return null;
        }
        byte[] product_id_byte_array = new byte[product_id_len];
        for (int i = 1; i < 1 + product_id_len; i++)
        {
            product_id_byte_array[i - 1] = dataList.get(i);
        }
        String product_id = new String(product_id_byte_array);
        Log.d(logTag, "product_id = " + product_id);
        byte device_id_len = dataList.get(1 + product_id_len);
        // This bound also guarantees that the command byte exists.
        if (device_id_len < 0 || 3 + product_id_len + device_id_len > dataList.size())
        {
            Log.d(logTag, "device_id长度不正确，为" + device_id_len);
            return null;
        }
        byte[] device_id_byte_array = new byte[device_id_len];
        for (int i = 2 + product_id_len; i< 2 + product_id_len + device_id_len; i++)
        {
            device_id_byte_array[i - 2 - product_id_len] = dataList.get(i);
        }
        String device_id = new String(device_id_byte_array);
        Log.d(logTag, "device_id = " + device_id);
        byte command_byte = dataList.get(2 + product_id_len + device_id_len);
        if(command_byte == PacketCommands.heartbeatCode || command_byte == PacketCommands.errorCode)
        {
            Log.d(logTag, "这是心跳包的数据");
            return  null;
        } else  if(command_byte == PacketCommands.dataCode)
        {
            // The 5 covers the two length prefixes, the command byte and the two bytes after it,
            // which are skipped. For example, a 56-byte frame gives a dataList of 47, and with an
            // empty product ID a 26-byte device ID leaves exactly 16.
            int dataLength  = dataList.size() - product_id_len - device_id_len - 2 - 1 - 2;
            if(dataLength == 16)
            {
                Log.d(logTag, "这是正确的数据长度");
            } else
            {
                Log.d(logTag, "Data部分数据长度不正确，为" + dataLength);
                return null;
            }
            byte[] dataPartialList  = new byte[dataLength];
            int start_encode_data = 2 + product_id_len + device_id_len + 1 + 2;
            for (int i = start_encode_data; i < dataList.size(); i++)
            {
                dataPartialList[i - product_id_len - device_id_len - 2 - 1 - 2] = dataList.get(i);
            }
            AirPurifierNodeBean node = new AirPurifierNodeBean();
            // Flags count as on only when they are exactly 0x01. The single-byte values below are
            // masked to 0..255.
            node.setPower(dataPartialList[0] == 0x01);
            node.setAuto(dataPartialList[1] == 0x01);
            node.setSleep(dataPartialList[2] == 0x01);
            node.setChildLock(dataPartialList[3] == 0x01);
            node.setNegativeIons(dataPartialList[4] == 0x01);
            node.setUv(dataPartialList[5] == 0x01);
            node.setSpeed(dataPartialList[6] & 0xFF);
            node.setTiming(dataPartialList[7] & 0xFF);
            // This is a big-endian 16-bit value, and masking prevents sign extension, so 0x01 0x2C
            // gives 300.
            int pm25 = (dataPartialList[8] & 0xFF) << 8 | (dataPartialList[9] & 0xFF);
            node.setPm25(pm25);
            int ch2o = (dataPartialList[10] & 0xFF) << 8 | (dataPartialList[11] & 0xFF);
            node.setCh2o(ch2o);
            node.setTemp(dataPartialList[12] & 0xFF);
            node.setHumi(dataPartialList[13] & 0xFF);
            node.setTvoc(dataPartialList[14] & 0xFF);
            node.setFilterRemain(dataPartialList[15] & 0xFF);
            return node;
        }   else
        {
            Log.d(logTag,"这是错误数据");
            return  null;
        }
    }
}
