/*
 * Custom IQ with element raw and namespace zzcloud:iq:raw, carrying a caller-supplied string as
 * its content.
 */
package com.hj.app.combest.device.mattress;

import org.jivesoftware.smack.packet.IQ;

// 以原始 XML 作为子元素内容的 IQ
public class RawIq extends IQ {
    private String rawXml;

    public RawIq(String rawXml) {
        super("raw", "zzcloud:iq:raw");
        this.rawXml = rawXml;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder iqChildElementXmlStringBuilder) {
        // Closes the opening tag before the content; the string is appended unescaped, so it must
        // already be well-formed XML.
        iqChildElementXmlStringBuilder.rightAngleBracket();
        iqChildElementXmlStringBuilder.append(rawXml);
        return iqChildElementXmlStringBuilder;
    }
}
