package org.jivesoftware.smackx.zzcloud;

import java.io.IOException;

import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.provider.Provider;
import org.jivesoftware.smack.xml.XmlPullParser;
import org.jivesoftware.smack.xml.XmlPullParserException;

/**
 * 解析 &lt;raw xmlns="zzcloud:iq:raw"&gt;数据&lt;/raw&gt;
 */
public class RawPacketProvider extends Provider<RawPacket> {
    @Override
    public RawPacket parse(XmlPullParser parser, int initialDepth, XmlEnvironment xmlEnvironment) throws XmlPullParserException, IOException {
        // nextText reads the text up to the closing raw tag. It throws if the element holds child
        // elements.
        return new RawPacket(parser.nextText());
    }
}
