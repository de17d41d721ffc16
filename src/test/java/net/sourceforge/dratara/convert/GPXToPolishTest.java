/*
 * Checks the GPX-to-Polish conversion from start to finish: each test runs a convertor's main on a
 * bundled GPX resource, writing into a temporary file, and compares the text with fixed expected
 * blocks. The DOM and SAX convertors must produce the same header, one labelled waypoint region
 * and two contour polylines, in that order. A badly formed document must make both convertors
 * throw SAXParseException, and a non-GPX root must make the DOM one throw it.
 */
package net.sourceforge.dratara.convert;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.function.Consumer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.SAXParseException;

public class GPXToPolishTest {

    /**
     * The ID and Name values match the third and fourth arguments passed in convert, so changing
     * one means changing the other.
     */
    private static final String HEADER = "[IMG ID]\nID=12345678\nName=My Map\n";

    /**
     * Expected blocks are compared verbatim, including the raw ampersand and the blank line after
     * each block.
     */
    private static final String SUMMIT = "[RGN20]\nType=0x0D00\nEndLevel=1\nData0=(46.5,7.25)\nLabel=Summit & Hut\n[END-RGN20]\n\n";

    private static final String SEGMENT1 = "[POLYLINE]\nType=0x20\nLabel=1100\nEndLevel=0\nData0=(46.1,7.1),(46.2,7.2)\n[END-POLYLINE]\n\n";

    private static final String SEGMENT2 = "[POLYLINE]\nType=0x20\nLabel=1100\nEndLevel=0\nData0=(46.3,7.3),(46.4,7.4)\n[END-POLYLINE]\n\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Passes input path, output path, map ID and map name to main, then returns the whole output
     * once its header is checked.
     */
    private String convert(Consumer<String[]> main) throws Exception {
        File mp = tmp.newFile();
        main.accept(new String[] { getClass().getResource("/contours.gpx").getPath(), mp.getPath(), "12345678", "My Map" });
        String out = new String(Files.readAllBytes(mp.toPath()));
        assertTrue(out, out.startsWith(HEADER));
        return out;
    }

    @Test
    public void domConvertorWritesNamedWaypointsAndContourSegments() throws Exception {
        String out = convert(GPXToPolishConvertor::main);
        // endsWith pins the order: the waypoint region comes before both segments, with nothing
        // after them.
        assertTrue(out, out.endsWith("[END-IMG ID]\n\n" + SUMMIT + SEGMENT1 + SEGMENT2));
    }

    @Test
    public void saxConvertorWritesTheSameAsTheDomConvertor() throws Exception {
        String out = convert(GPXToPolishSAXImpl::main);
        assertTrue(out, out.endsWith("[END-IMG ID]\n\n" + SUMMIT + SEGMENT1 + SEGMENT2));
    }

    @Test
    public void malformedOrForeignFileStopsTheConversion() throws Exception {
        File broken = tmp.newFile("broken.gpx");
        // The wpt element is never closed, so the XML is not well-formed.
        Files.write(broken.toPath(), "<gpx><wpt lat=\"1\" lon=\"2\"><name>x</name></gpx>".getBytes());
        File foreign = tmp.newFile("foreign.gpx");
        Files.write(foreign.toPath(), "<kml/>".getBytes());
        assertRejected(new GPXToPolishConvertor(), broken);
        assertRejected(new GPXToPolishSAXImpl(), broken);
        // Only the DOM convertor is checked against a non-GPX root element.
        assertRejected(new GPXToPolishConvertor(), foreign);
    }

    private void assertRejected(IFileFormatConvertor convertor, File gpx) throws Exception {
        // Both streams close after the assertion, whether it passes or fails.
        try (FileInputStream in = new FileInputStream(gpx); FileOutputStream out = new FileOutputStream(tmp.newFile())) {
            assertThrows(SAXParseException.class, () -> convertor.convertFileFormat(in, out, new Properties()));
        }
    }
}
