/*
 * Streams a GPX document into Polish-format map text as a SAX handler. startElement creates a
 * WayPoint, Track, TrackSegment or TrackPoint and sets the status code. characters then fills in
 * names and the contour type while status says which element is open. endElement writes a finished
 * wpt or trk to the writer and resets the state. setWriter must be called before parsing, since
 * endElement writes through it, and the fields hold per-document state, so one instance serves one
 * parse at a time.
 */
package net.sourceforge.dratara.convert;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GPXHandler extends DefaultHandler {

    /**
     * Receives every RGN20 and POLYLINE block; it is not closed here.
     */
    private Writer writer;

    private WayPoint wpt;

    private Track trk;

    private TrackSegment currentSeg;

    /**
     * Current parse context: one of the INSIDE_ codes, or 0 outside any wpt or trk. The high bits
     * mark the enclosing element and the low 16 bits the open child, which endElement clears with
     * ~0xFFFF.
     */
    private int status = 0;

    /**
     * Collects the text of the open name or desc element, since SAX may split it over several
     * characters calls; it is cleared when that element ends.
     */
    private StringBuffer text = new StringBuffer();

    /**
     * Bit 0x10000 appears in no track code, so status & INSIDE_WAYPOINT is non-zero in a waypoint
     * context and zero for every track code.
     */
    public static final int INSIDE_WAYPOINT = 0x10001;

    public static final int INSIDE_WAYPOINT_NAME = 0x00001;

    public static final int INSIDE_TRACK = 0x20000;

    public static final int INSIDE_TRACK_NAME = 0x20004;

    public static final int INSIDE_TRACK_DESC = 0x20008;

    public static final int INSIDE_TRACK_POINT = 0x20010;

    /**
     * Returns the writer.
     * 
     * @return Writer
     */
    public Writer getWriter() {
        return writer;
    }

    /**
     * Sets the writer.
     * 
     * @param writer The writer to set
     */
    public void setWriter(Writer writer) {
        this.writer = writer;
    }

    /**
     * @see org.xml.sax.ContentHandler#characters(char[], int, int)
     */
    public void characters(char[] ch, int start, int length) throws SAXException {
        try {
            // Each call appends the new chunk and stores the whole text so far, so after the last
            // chunk the name holds the full text; for example "Hill" then " 12" sets "Hill", then
            // "Hill 12".
            if (status == INSIDE_WAYPOINT_NAME) {
                wpt.setName(text.append(ch, start, length).toString());
            } else if (status == INSIDE_TRACK_NAME) {
                trk.setName(text.append(ch, start, length).toString());
            } else if (status == INSIDE_TRACK_DESC) {
                // Only the three contour descriptions give a type; any other desc text sets it to
                // null, and writeTrack then drops the track.
                String desc = text.append(ch, start, length).toString();
                String trackType = null;
                if (Track.MINOR_CONTOUR.equals(desc)) {
                    trackType = Track.LAND_CONTOUR_THIN;
                } else if (Track.INTERMEDIATE_CONTOUR.equals(desc)) {
                    trackType = Track.LAND_CONTOUR_MEDIUM;
                } else if (Track.MAJOR_CONTOUR.equals(desc)) {
                    trackType = Track.LAND_CONTOUR_THICK;
                }
                trk.setTrackType(trackType);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Wrapping lets any failure here, such as a wpt or trk that was never created, stop
            // the parse as a SAXException.
            throw new SAXException(ex);
        }
    }

    /**
     * @see org.xml.sax.ContentHandler#startElement(String, String, String, Attributes)
     */
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if ("wpt".equals(qName)) {
            status = INSIDE_WAYPOINT;
            wpt = new WayPoint();
            wpt.setLatitude(attributes.getValue("lat"));
            wpt.setLongitude(attributes.getValue("lon"));
        } else if ("trk".equals(qName)) {
            status = INSIDE_TRACK;
            trk = new Track();
        } else if ("name".equals(qName)) {
            // Worked example: in a track, status is 0x20000, and 0x20000 & 0x10001 is 0, so only
            // the second test applies and status becomes 0x20004. In a waypoint, status becomes
            // 0x00001, and 0x00001 & 0x20000 is 0, so the second test stays false.
            if ((status & INSIDE_WAYPOINT) != 0) {
                status = INSIDE_WAYPOINT_NAME;
            }
            if ((status & INSIDE_TRACK) != 0) {
                status = INSIDE_TRACK_NAME;
            }
        } else if ("desc".equals(qName)) {
            if ((status & INSIDE_TRACK) != 0) {
                status = INSIDE_TRACK_DESC;
            }
        } else if ("trkseg".equals(qName)) {
            // Segments attach to the last trk started, so a trkseg is expected inside a trk.
            currentSeg = new TrackSegment();
            trk.addTrackSegment(currentSeg);
        } else if ("trkpt".equals(qName)) {
            TrackPoint tp = new TrackPoint();
            tp.setLantitude(attributes.getValue("lat"));
            tp.setLongitude(attributes.getValue("lon"));
            currentSeg.addPoint(tp);
            status = INSIDE_TRACK_POINT;
        }
    }

    /**
     * @see org.xml.sax.ContentHandler#endElement(String, String, String)
     */
    public void endElement(String uri, String localName, String qName) throws SAXException {
        try {
            if ("wpt".equals(qName)) {
                writeWaypoint();
                // Reset so that a later name or desc is not taken as part of this element.
                status = 0;
            } else if ("trk".equals(qName)) {
                writeTrack();
                status = 0;
            } else if ("name".equals(qName) || "desc".equals(qName)) {
                // Clears the child bits: 0x20004 becomes 0x20000, back to the track context, while
                // a waypoint name's 0x00001 becomes 0.
                status &= ~0xFFFF;
                text.setLength(0);
            }
        } catch (IOException ex) {
            throw new SAXException(ex);
        }
    }

    /**
     * @throws IOException
     *  
     */
    private void writeWaypoint() throws IOException {
        // A waypoint with no name text writes nothing.
        if (wpt.getName() == null) {
            return;
        }
        StringBuffer sbuf = new StringBuffer();
        sbuf.append("[RGN20]\n");
        sbuf.append("Type=0x0D00\n");
        sbuf.append("EndLevel=1\n");
        sbuf.append(new StringBuffer("Data0=(").append(wpt.getLatitude()).append(",").append(wpt.getLongitude()).append(")\n")
                .toString());
        sbuf.append(new StringBuffer("Label=").append(wpt.getName()).append("\n").toString());
        sbuf.append("[END-RGN20]\n\n");
        writer.write(sbuf.toString());
    }

    /**
     * @throws IOException
     *  
     */
    private void writeTrack() throws IOException {
        String trackType = trk.getTrackType();
        String trackName = trk.getName();
        Vector segments = trk.getSegments();
        // A track with no name, no known contour type or no segments writes nothing.
        if (trackName == null || trackType == null || segments == null) {
            return;
        }
        Iterator segIt = segments.iterator();
        while (segIt.hasNext()) {
            TrackSegment trkSeg = (TrackSegment) segIt.next();
            StringBuffer sbuf = new StringBuffer();

            sbuf.append("[POLYLINE]\n");
            sbuf.append(new StringBuffer("Type=").append(trackType).append("\n").toString());
            sbuf.append(new StringBuffer("Label=").append(trackName).append("\n").toString());
            // EndLevel grows with contour weight: thin 0, medium 1, thick 2.
            if (Track.LAND_CONTOUR_THIN.equals(trackType)) {
                sbuf.append("EndLevel=0\n");
            } else if (Track.LAND_CONTOUR_MEDIUM.equals(trackType)) {
                sbuf.append("EndLevel=1\n");
            } else if (Track.LAND_CONTOUR_THICK.equals(trackType)) {
                sbuf.append("EndLevel=2\n");
            }

            sbuf.append("Data0=");
            Vector points = trkSeg.getPoints();
            Iterator pointIt = points.iterator();
            while (pointIt.hasNext()) {
                TrackPoint point = (TrackPoint) pointIt.next();
                sbuf.append(new StringBuffer("(").append(point.getLantitude()).append(",").append(point.getLongitude()).append(
                        "),").toString());
            }
            // Removes the comma left after the last point, so "Data0=(1,2),(3,4)," becomes
            // "Data0=(1,2),(3,4)".
            sbuf.deleteCharAt(sbuf.length() - 1);
            sbuf.append("\n[END-POLYLINE]\n\n");
            writer.write(sbuf.toString());
        }
    }
}
