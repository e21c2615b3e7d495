/*
 * Uses the same length-prefixed framing for ordinary messages. The MsgData becomes a JSON string
 * in the constructor, so later changes to the object do not reach parse.
 */
package app.net;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.bean.MsgData;
import com.xuhao.didi.core.iocore.interfaces.ISendable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public class JsonSendable implements ISendable {
    private String json;
    public JsonSendable(MsgData data) {
        json = JSON.toJSONString(data);
    }
    @Override

    public byte[] parse() {
        // The platform default charset decides the byte count, so non-ASCII text may give a
        // different length prefix on another device.
        byte[] contentBody = json.getBytes( Charset.defaultCharset() );
        ByteBuffer bb = ByteBuffer.allocate( 4 + contentBody.length );
        bb.order( ByteOrder.BIG_ENDIAN );
        bb.putInt( contentBody.length );
        bb.put( contentBody );
        return bb.array();
    }
}
