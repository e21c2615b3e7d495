/*
 * Turns incoming raw IQ elements back into RawIq objects carrying their text content.
 */
package com.hj.app.combest.device.mattress;

import java.io.IOException;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.parsing.SmackParsingException;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.xml.XmlPullParser;
import org.jivesoftware.smack.xml.XmlPullParserException;

// 解析 <raw xmlns='zzcloud:iq:raw'>数据</raw>，数据原样放入 RawIq
public class RawIqProvider extends IQProvider {
    @Override
    public IQ parse(XmlPullParser parser, int initialDepth, XmlEnvironment xmlEnvironment) throws XmlPullParserException, IOException, SmackParsingException {
        // nextText reads the element's text and leaves the parser on its end tag; initialDepth and
        // the XML environment are not used.
        return new RawIq(parser.nextText());
    }
}
