/* Stand-in for kobjects' XmlReader (org.kobjects.xml, not served): a pull parser over a Reader, handed on to kxml2's parser. */
package org.kobjects.xml;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.Reader;

public class XmlReader extends KXmlParser {
    public XmlReader(Reader reader) throws XmlPullParserException {
        setInput(reader);
    }
}
