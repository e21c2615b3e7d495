package app.tools;

import org.kobjects.xml.a_2;

import java.io.FileReader;

public class XmlDumpMain {

    public static void main(String[] args) throws Exception {
        // Reads the XML file named by the first command-line argument.
        a_2 parser = new a_2(new FileReader(args[0]));
        XmlDump xmlDump = new XmlDump(parser);
        xmlDump.dump();
    }
}
