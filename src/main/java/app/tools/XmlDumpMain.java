/*
 * Command-line entry: parses the XML file named by the first argument, then runs XmlDump on it.
 */
package app.tools;

import org.kobjects.xml.XmlReader;

import java.io.FileReader;

public class XmlDumpMain {

    public static void main(String[] args) throws Exception {
        XmlReader parser = new XmlReader(new FileReader(args[0]));
        XmlDump xmlDump = new XmlDump(parser);
        xmlDump.dump();
    }
}
