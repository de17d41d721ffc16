/*
 * Converts a GPX file to Polish-format map text in one streaming pass. The image header is written
 * straight to the output stream. A SAX parser then feeds the input to a GPXHandler, which writes
 * each waypoint and track through a writer over the same stream. No schema validation is set up
 * here.
 */
package net.sourceforge.dratara.convert;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Properties;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class GPXToPolishSAXImpl implements IFileFormatConvertor {

    /**
     * @see net.sourceforge.dratara.convert.IFileFormatConvertor#convertFileFormat(java.io.FileInputStream,
     *      java.io.FileOutputStream, java.util.Properties)
     */
    public void convertFileFormat(FileInputStream in, FileOutputStream out, Properties prop) throws Exception {
        // The header goes out before the writer is created, so its bytes come before everything
        // the writer later buffers and flushes.
        writeFileHeader(out, prop.getProperty("IMGID"), prop.getProperty("IMGNAME"));

        XMLReader xr = new SAXParser();
        // do not resolve external entities or DTDs from the input
        xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
        xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        xr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        GPXHandler handler = new GPXHandler();
        OutputStreamWriter writer = new OutputStreamWriter(out);
        handler.setWriter(writer);
        xr.setContentHandler(handler);
        // As error handler, GPXHandler keeps the DefaultHandler behavior: errors and warnings are
        // ignored, and only fatal errors stop the parse.
        xr.setErrorHandler(handler);

        xr.parse(new InputSource(in));
        // Closing the writer flushes the handler's buffered output and also closes out.
        writer.close();
    }

    /**
     * Same fixed header as the DOM convertor; a missing property appends the text null.
     */
    private void writeFileHeader(FileOutputStream out, String imgID, String imgName) throws IOException {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append("[IMG ID]\n");
        sbuf.append(new StringBuffer("ID=").append(imgID).append("\n").toString());
        sbuf.append(new StringBuffer("Name=").append(imgName).append("\n").toString());
        sbuf.append("TreSize=2000\n");
        sbuf.append("RgnLimit=1024\n");
        sbuf.append("Levels=4\n");
        sbuf.append("Level0=24\n");
        sbuf.append("Level1=22\n");
        sbuf.append("Level2=20\n");
        sbuf.append("Level3=18\n");
        sbuf.append("Elevation=m\n");
        sbuf.append("Transparent=Y\n");
        sbuf.append("CopyRight=Convertor by Sam Rivers\n");
        sbuf.append("[END-IMG ID]\n\n");

        out.write(sbuf.toString().getBytes());
    }

    /**
     * Same command-line form as GPXToPolishConvertor.main, but using this streaming convertor.
     */
    public static void main(String[] args) {
        FileInputStream ins = null;
        FileOutputStream outs = null;
        try {
            if (args.length < 4) {
                System.out.println("Usage: GTXToPolishConvetor source_file target_file image_id image_name");
                return;
            }
            IFileFormatConvertor fileConvertor = new GPXToPolishSAXImpl();
            ins = new FileInputStream(args[0]);
            outs = new FileOutputStream(args[1]);
            Properties prop = new Properties();
            prop.put("IMGID", args[2]);
            prop.put("IMGNAME", args[3]);
            fileConvertor.convertFileFormat(ins, outs, prop);
            ins.close();
            outs.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
