package org.jivesoftware.smackx.zzcloud;

import java.io.IOException;

import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.provider.Provider;
import org.jivesoftware.smack.xml.XmlPullParser;
import org.jivesoftware.smack.xml.XmlPullParserException;

/**
 * 解析 &lt;txt xmlns="zzcloud:iq:txt"&gt;数据&lt;/txt&gt;
 */
public class TxtPacketProvider extends Provider<TxtPacket> {
    @Override
    public TxtPacket parse(XmlPullParser parser, int initialDepth, XmlEnvironment xmlEnvironment) throws XmlPullParserException, IOException {
        // nextText reads the text up to the closing txt tag. It throws if the element holds child
        // elements.
        return new TxtPacket(parser.nextText());
    }
}
