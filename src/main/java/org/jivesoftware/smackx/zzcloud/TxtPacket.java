package org.jivesoftware.smackx.zzcloud;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.StanzaError;

/**
 * 智云设备的txt IQ：&lt;txt xmlns="zzcloud:iq:txt"&gt;数据&lt;/txt&gt;，数据为文本（Base64 等）
 */
public class TxtPacket extends IQ {
    public static final String ELEMENT = "txt";
    public static final String NAMESPACE = "zzcloud:iq:txt";
    private final String data;

    public TxtPacket(String data) {
        super(ELEMENT, NAMESPACE);
        this.data = data;
    }

    public String getData() {
        return data;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Closes the opening tag so data becomes the element's text, escaped by optEscape. A null
        // data writes no text.
        xml.rightAngleBracket();
        xml.optEscape(data);
        return xml;
    }

    /** 对请求的应答，带上应答数据 */
    public static TxtPacket createResultFor(IQ request, String data) {
        return replyTo(request, Type.result, data);
    }

    /** 无法处理请求时的错误应答 */
    public static TxtPacket createErrorFor(IQ request) {
        TxtPacket iq = replyTo(request, Type.error, null);
        // Every error reply uses bad_request.
        iq.setError(StanzaError.getBuilder(StanzaError.Condition.bad_request).build());
        return iq;
    }

    private static TxtPacket replyTo(IQ request, Type type, String data) {
        TxtPacket iq = new TxtPacket(data);
        iq.setType(type);
        // The same stanza id and swapped from and to addresses tie the reply to its request.
        iq.setStanzaId(request.getStanzaId());
        iq.setFrom(request.getTo());
        iq.setTo(request.getFrom());
        return iq;
    }
}
