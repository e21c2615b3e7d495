/*
 * Serializes a MsgData to JSON with fastjson once, at construction. parse frames it as a 4-byte
 * big-endian length followed by the JSON bytes.
 */
package app.net;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.bean.MsgData;
import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public class JsonPulseSendable implements IPulseSendable {
    private String json;
    public JsonPulseSendable(MsgData data) {
        json = JSON.toJSONString(data);
    }
    @Override
    public byte[] parse() {
        byte[] dataBody = json.getBytes(Charset.defaultCharset() );
        ByteBuffer bb = ByteBuffer.allocate( 4 + dataBody.length );
        bb.order( ByteOrder.BIG_ENDIAN );
        // The prefix counts encoded bytes, not characters; in UTF-8, "{}" gives 00 00 00 02
        // followed by its two bytes.
        bb.putInt( dataBody.length );
        bb.put( dataBody );
        return bb.array();
    }
}
