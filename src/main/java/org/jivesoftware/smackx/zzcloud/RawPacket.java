package org.jivesoftware.smackx.zzcloud;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.StanzaError;

/**
 * 智云设备的raw IQ：&lt;raw xmlns="zzcloud:iq:raw"&gt;数据&lt;/raw&gt;，数据为文本（Base64 等）
 */
public class RawPacket extends IQ {
    public static final String ELEMENT = "raw";
    public static final String NAMESPACE = "zzcloud:iq:raw";
    private final String data;

    public RawPacket(String data) {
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
    public static RawPacket createResultFor(IQ request, String data) {
        return replyTo(request, Type.result, data);
    }

    /** 无法处理请求时的错误应答 */
    public static RawPacket createErrorFor(IQ request) {
        RawPacket iq = replyTo(request, Type.error, null);
        // Every error reply uses bad_request.
        iq.setError(StanzaError.getBuilder(StanzaError.Condition.bad_request).build());
        return iq;
    }

    private static RawPacket replyTo(IQ request, Type type, String data) {
        RawPacket iq = new RawPacket(data);
        iq.setType(type);
        // The same stanza id and swapped from and to addresses tie the reply to its request.
        iq.setStanzaId(request.getStanzaId());
        iq.setFrom(request.getTo());
        iq.setTo(request.getFrom());
        return iq;
    }
}
