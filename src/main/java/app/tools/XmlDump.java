package app.tools;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * 把XML文档按层级缩进打印出来：标签、属性和文本
 */
public class XmlDump {

    private final XmlPullParser parser;

    public XmlDump(XmlPullParser parser) {
        this.parser = parser;
    }

    public void dump() throws XmlPullParserException, IOException {
        int depth = 0;
        // Starts from the parser's current event, so a parser already moved forward prints only
        // what is left. It stops at END_DOCUMENT.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            // Two spaces per open tag. The indent is built before depth changes, so a start tag
            // prints at its parent's depth and its children print one level deeper.
            StringBuilder indent = new StringBuilder();
            for (int i = 0; i < depth; i++) {
                indent.append("  ");
            }
            if (event == XmlPullParser.START_TAG) {
                StringBuilder line = new StringBuilder(indent).append('<').append(parser.getName());
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    line.append(' ').append(parser.getAttributeName(i)).append("=\"")
                            .append(parser.getAttributeValue(i)).append('"');
                }
                System.out.println(line.append('>'));
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                // End tags print nothing and only step the indent back.
                depth--;
            } else if (event == XmlPullParser.TEXT && !parser.isWhitespace()) {
                // Whitespace-only text is skipped. The TEXT test comes first because isWhitespace
                // only applies to text events.
                System.out.println(indent + parser.getText().trim());
            }
        }
    }
}
