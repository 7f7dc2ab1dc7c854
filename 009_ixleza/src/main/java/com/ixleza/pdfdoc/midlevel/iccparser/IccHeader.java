/*
 * Reads the 128-byte header of an ICC profile from the stream's current position, keeping the
 * four-byte signatures as strings and the other fields as raw ints. A header cut short gives null
 * rather than an exception.
 */
package com.ixleza.pdfdoc.midlevel.iccparser;

import com.ixleza.products.AtalaInternal;

import java.io.EOFException;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The 128-byte header of an ICC profile; four-byte signatures are given as strings.
 */
@AtalaInternal
public class IccHeader {
    /**
     * Bytes 4 to 7; the four bytes before it, at 0 to 3, are read and dropped.
     */
    public String CmmId;
    public int version;
    public String deviceClass;
    public String colorSpace;
    public String pcs;
    public String magic;
    public String platform;
    public int flags;
    public String manufacturer;
    public int model;
    public int renderingIntent;
    public String creator;

    // the header at the stream's position, or null if the stream ends first
    public static IccHeader fromStream(ImageInputStream stream) throws IOException {
        try {
            IccHeader h = new IccHeader();
            stream.readInt();
            h.CmmId = IccParser.stringFromTag(stream.readInt());
            h.version = stream.readInt();
            h.deviceClass = IccParser.stringFromTag(stream.readInt());
            h.colorSpace = IccParser.stringFromTag(stream.readInt());
            h.pcs = IccParser.stringFromTag(stream.readInt());
            // Bytes 24 to 35 are passed over, so the next field read is at byte 36.
            stream.skipBytes(12);
            h.magic = IccParser.stringFromTag(stream.readInt());
            h.platform = IccParser.stringFromTag(stream.readInt());
            h.flags = stream.readInt();
            h.manufacturer = IccParser.stringFromTag(stream.readInt());
            h.model = stream.readInt();
            stream.skipBytes(8);
            h.renderingIntent = stream.readInt();
            stream.skipBytes(12);
            h.creator = IccParser.stringFromTag(stream.readInt());
            // Reads the last 44 bytes, 84 to 127, so the stream ends exactly 128 bytes past the
            // start. If fewer remain, readFully throws EOFException, which turns into null;
            // skipBytes only skips what is there and never throws it.
            stream.readFully(new byte[44]);
            return h;
        } catch (EOFException e) {
            return null;
        }
    }
}
