/*
 * Converts a GPX file to Polish-format map text by loading the whole document into a DOM tree.
 * convertFileFormat parses and validates the input against gpx.xsd, then writes the image header.
 * It next emits one RGN20 block for each usable waypoint and one POLYLINE block for each segment
 * of a contour track, in that order, straight to the output stream. The contour type of a track
 * comes from its desc text, mapped through the constants below. main runs the conversion from the
 * command line with four arguments.
 */
package net.sourceforge.dratara.convert;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.text.ParseException;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class GPXToPolishConvertor implements IFileFormatConvertor {

    /**
     * Logs the schema path, skipped points and tracks, and track details at debug level.
     */
    Logger logger = Logger.getLogger(getClass());

    /**
     * The three desc strings that give a track a type; any other text leaves its type null, and
     * its segments are skipped.
     */
    public static final String MAJOR_CONTOUR = "Contour Line, Major";

    public static final String MINOR_CONTOUR = "Contour Line, Minor";

    public static final String INTERMEDIATE_CONTOUR = "Contour Line, Intermediate";

    /**
     * Polyline type codes written into Type=, chosen from the desc string and also used to pick
     * EndLevel.
     */
    public static final String LAND_CONTOUR_THIN = "0x20";

    public static final String LAND_CONTOUR_MEDIUM = "0x21";

    public static final String LAND_CONTOUR_THICK = "0x22";

    public static final String SYM_DOT = "Dot";

    /**
     * @see net.sourceforge.dratara.convert.IFileFormatConvertor#convertFileFormat(java.io.FileInputStream,
     *      java.io.FileOutputStream, java.util.Properties)
     */
    public void convertFileFormat(FileInputStream in, FileOutputStream out, Properties prop) throws Exception {
        // Parsing finishes before anything is written, so an invalid or unreadable file throws
        // before the header reaches out.
        Document gpxDoc = parseXML(in);
        writeFileHeader(out, prop.getProperty("IMGID"), prop.getProperty("IMGNAME"));
        generatePOI(gpxDoc, out);
        generateContourLine(gpxDoc, out);
    }

    private Document parseXML(FileInputStream in) throws Exception {
        // The schema is looked up on the system class path; without it nothing is parsed and a
        // ParseException is thrown.
        URL schemaURL = ClassLoader.getSystemResource("gpx.xsd");
        String schemaPath = null;
        if (schemaURL != null) {
            schemaPath = schemaURL.getPath();
            logger.info(new StringBuffer("The schema path is: ").append(schemaPath).toString());

            DOMParser parser = new DOMParser();
            // ParseErrorHandler rethrows errors and fatal errors, so a validation error ends the
            // parse with an exception instead of returning a partial tree.
            parser.setErrorHandler(new ParseErrorHandler());
            // Schema validation is on and namespaces are off, so elements are matched by their
            // plain names and the schema is supplied through the no-namespace location property
            // set below.
            parser.setFeature("http://apache.org/xml/features/validation/schema", true);
            parser.setFeature("http://xml.org/sax/features/namespaces", false);
            parser.setFeature("http://xml.org/sax/features/validation", false);
            // do not resolve external entities or DTDs from the input
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            parser.setProperty("http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation", schemaPath);
            parser.parse(new InputSource(in));
            return parser.getDocument();
        } else {
            ParseException ex = new ParseException("XSD Schema not found!", 0);
            ex.fillInStackTrace();
            throw ex;
        }
    }

    /**
     * @param doc
     */
    private void generatePOI(Document doc, FileOutputStream out) throws IOException {
        // getElementsByTagName searches the whole tree, so every wpt is found wherever it sits, in
        // document order.
        NodeList pointList = doc.getElementsByTagName("wpt");
        for (int i = 0; i < pointList.getLength(); i++) {
            String name = null;
            String desc = null;
            String symbol = null;

            Node point = pointList.item(i);
            NamedNodeMap attrs = point.getAttributes();
            Node lat = attrs.getNamedItem("lat");
            Node lon = attrs.getNamedItem("lon");

            NodeList pointChildren = point.getChildNodes();
            // Only element children count, so whitespace text between them is skipped; if a child
            // element repeats, the last one wins.
            for (int j = 0; j < pointChildren.getLength(); j++) {
                Node pChild = pointChildren.item(j);
                if (pChild.getNodeType() == Node.ELEMENT_NODE) {
                    if ("name".equals(pChild.getNodeName())) { //$NON-NLS-1$
                        // The value is the element's first child node, trimmed of surrounding
                        // whitespace.
                        name = pChild.getFirstChild().getNodeValue().trim();
                    }
                    if ("desc".equals(pChild.getNodeName())) { //$NON-NLS-1$
                        desc = pChild.getFirstChild().getNodeValue().trim();
                    }
                    if ("sym".equals(pChild.getNodeName())) { //$NON-NLS-1$
                        symbol = pChild.getFirstChild().getNodeValue().trim();
                    }
                }
            }

            // A waypoint needs lat, lon and name; if any is missing, it is skipped with a warning.
            if (lat == null || lon == null || name == null) {
                logger.warn("Data Missing, Ignore Point");
                continue;
            }

            StringBuffer sbuf = new StringBuffer();
            sbuf.append("[RGN20]\n");
            sbuf.append("Type=0x0D00\n");
            sbuf.append("EndLevel=1\n");
            // Coordinates are copied as the attribute text, latitude first, for example
            // Data0=(46.5,7.9).
            sbuf.append(new StringBuffer("Data0=(").append(lat.getNodeValue()).append(",").append(lon.getNodeValue()).append(")\n")
                    .toString());
            sbuf.append(new StringBuffer("Label=").append(name).append("\n").toString());
            sbuf.append("[END-RGN20]\n\n");

            // getBytes uses the platform default encoding.
            out.write(sbuf.toString().getBytes());
        }
    }

    /**
     * @param doc
     */
    private void generateContourLine(Document doc, FileOutputStream out) throws IOException {
        NodeList trkList = doc.getElementsByTagName("trk");
        for (int i = 0; i < trkList.getLength(); i++) {
            Node track = trkList.item(i);
            String trackName = null;
            String trackType = null;

            NodeList trackContents = track.getChildNodes();
            for (int j = 0; j < trackContents.getLength(); j++) {
                Node trackContent = trackContents.item(j);
                if (trackContent.getNodeType() == Node.ELEMENT_NODE) {
                    String nodeName = trackContent.getNodeName();
                    // Children are read in order and each trkseg is written at once with the
                    // values seen so far. Only a name and desc that come before a segment apply to
                    // it, and each segment becomes its own polyline with the same label.
                    if ("name".equals(nodeName)) {
                        trackName = trackContent.getFirstChild().getNodeValue().trim();
                    }
                    if ("desc".equals(nodeName)) {
                        String desc = trackContent.getFirstChild().getNodeValue().trim();
                        if (MINOR_CONTOUR.equals(desc)) {
                            trackType = LAND_CONTOUR_THIN;
                        } else if (INTERMEDIATE_CONTOUR.equals(desc)) {
                            trackType = LAND_CONTOUR_MEDIUM;
                        } else if (MAJOR_CONTOUR.equals(desc)) {
                            trackType = LAND_CONTOUR_THICK;
                        }
                    }
                    if ("trkseg".equals(nodeName)) {
                        writeTrack(trackName, trackType, trackContent, out);
                    }
                }
            }
            //end of track
        }
    }

    /**
     * @param trackName
     * @param trackReg
     */
    private void writeTrack(String trackName, String trackType, Node trackReg, FileOutputStream out) throws IOException {
        logger.debug(new StringBuffer("Track Name: ").append(trackName).toString());
        logger.debug(new StringBuffer("Track Type: ").append(trackType).toString());

        // Returning here drops only this segment; later segments of the same track are still
        // tried.
        if (trackName == null || trackType == null) {
            logger.warn(new StringBuffer("Track Name or Type empty. Ignore this track!  TrackName: ").append(trackName).append(
                    " TrackType: ").append(trackType).toString());
            return;
        }

        StringBuffer sbuf = new StringBuffer();
        sbuf.append("[POLYLINE]\n");
        sbuf.append(new StringBuffer("Type=").append(trackType).append("\n").toString());
        sbuf.append(new StringBuffer("Label=").append(trackName).append("\n").toString());
        // Since trackType is not null here, it is one of the three codes, so exactly one EndLevel
        // line is written: thin 0, medium 1, thick 2.
        if (LAND_CONTOUR_THIN.equals(trackType)) {
            sbuf.append("EndLevel=0\n");
        } else if (LAND_CONTOUR_MEDIUM.equals(trackType)) {
            sbuf.append("EndLevel=1\n");
        } else if (LAND_CONTOUR_THICK.equals(trackType)) {
            sbuf.append("EndLevel=2\n");
        }

        sbuf.append("Data0=");
        // Every element child of the trkseg is taken as a point and read for lat and lon.
        NodeList pointList = trackReg.getChildNodes();
        boolean commaFlag = false;
        for (int i = 0; i < pointList.getLength(); i++) {
            Node point = pointList.item(i);
            if (point.getNodeType() == Node.ELEMENT_NODE) {
                NamedNodeMap attrs = point.getAttributes();
                Node lat = attrs.getNamedItem("lat");
                Node lon = attrs.getNamedItem("lon");
                // commaFlag puts a comma before each point but the first, so three points give
                // (a,b),(c,d),(e,f).
                if (commaFlag) {
                    sbuf.append(",");
                }
                commaFlag = true;
                sbuf.append(new StringBuffer("(").append(lat.getNodeValue()).append(",").append(lon.getNodeValue()).append(")")
                        .toString());
            }
        }
        sbuf.append("\n[END-POLYLINE]\n\n");

        out.write(sbuf.toString().getBytes());
    }

    /**
     * @param out
     * @param imgID
     * @param imgName
     */
    private void writeFileHeader(FileOutputStream out, String imgID, String imgName) throws IOException {
        // ID and Name come from the caller's properties and every other header line is constant; a
        // missing property appends the text null.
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
     * Arguments are, in order, the GPX source, the Polish target, the image ID and the image name;
     * with fewer than four, it prints the usage and returns. Failures are printed as stack traces
     * and not rethrown.
     */
    public static void main(String[] args) {
        FileInputStream ins = null;
        FileOutputStream outs = null;
        try {
            if (args.length < 4) {
                System.out.println("Usage: GTXToPolishConvetor source_file target_file image_id image_name");
                return;
            }
            IFileFormatConvertor fileConvertor = new GPXToPolishConvertor();
            ins = new FileInputStream(args[0]);
            outs = new FileOutputStream(args[1]);
            Properties prop = new Properties();
            // IMGID and IMGNAME are the keys convertFileFormat reads for the header.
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
