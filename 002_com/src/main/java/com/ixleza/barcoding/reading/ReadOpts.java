package com.ixleza.barcoding.reading;

import java.awt.Rectangle;
import java.util.EnumSet;

/**
 * A set of options that guide the barcode reading process.
 * <p>
 * The options can narrow the scope of the reading both in barcode and physical attributes or can relax it in order to identify more difficult-to-scan barcodes with higher error rates.
 */

public class ReadOpts {
    public ReadOpts() {
    }

    public ReadOpts(ReadOpts opts) {
        this();
        setSymbology(opts.getSymbology());
        setEnforceChecksum(opts.getEnforceChecksum());
        setDirection(opts.getDirection());
        setRectOfInterest(opts.getRectOfInterest());
        setScanBarsToRead(opts.getScanBarsToRead());
        setReadingQuality(opts.getReadingQuality());
        setSkipAllValidation(opts.getSkipAllValidation());
        setQuietZoneTolerance(opts.getQuietZoneTolerance());
        setCode39Options(opts.getCode39Options());
    }

    private EnumSet<Code39Options> code39Options =
            EnumSet.noneOf(Code39Options.class);
    private EnumSet<Directions> direction = EnumSet.of(Directions.EAST);
    private boolean enforceChecksum = false;
    private ReadingQuality readingQuality = ReadingQuality.MOST_ACCURATE;
    private Rectangle rectOfInterest = new Rectangle();
    private int scanBarsToRead = Integer.MAX_VALUE;
    private boolean skipAllValidation = false;
    private EnumSet<Symbologies> symbology = EnumSet.noneOf(Symbologies.class);
    private float quietZoneTolerance = 1.0f;

    private static final String TOLERANCE_ERROR;

    static {
        TOLERANCE_ERROR = decode("");
    }

    /**
     * Decodes an obfuscated string by XOR-ing each character with a repeating key.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 113;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }

    /**
     * Return a set of Code39Options to use for the read
     *
     * @return set of Code39Options
     */
    public final EnumSet<Code39Options> getCode39Options() {
        return code39Options;
    }

    /**
     * Sets a set of Code39Options used for the read
     *
     * @param codeOptions the Code39Options to use; the set is copied
     */
    public final void setCode39Options(EnumSet<Code39Options> codeOptions) {
        code39Options = EnumSet.copyOf(codeOptions);
    }

    public final void setCode39Options(Code39Options codeOptions){
        setCode39Options(EnumSet.of(codeOptions));
    }

    /**
     * Returns a value indicating the Directions to read for barcodes.
     *
     * @return set of Directions
     */
    public final EnumSet<Directions> getDirection() {
        return direction;
    }

    /**
     * Set the reading direction for barcodes.
     *
     * @param direction Set of Directions; the set is copied
     */
    public final void setDirection(EnumSet<Directions> direction) {
        this.direction = EnumSet.copyOf(direction);
    }

    public final void setDirection(Directions direction){
        setDirection(EnumSet.of(direction));
    }

    /**
     * Get whether checksum should be enforced rather than ignored for possible accidental reads
     *
     * @return enforce checksum value
     */
    public final boolean getEnforceChecksum() {
        return enforceChecksum;
    }

    /**
     * Set whether checksum should be enforced rather than ignored for possible accidental reads
     *
     * @param enforceChecksum whether the checksum is enforced
     */
    public final void setEnforceChecksum(boolean enforceChecksum) {
        this.enforceChecksum = enforceChecksum;
    }

    /**
     * Returns a value indicating the reading quality.
     *
     * @return ReadingQuality
     */
    public final ReadingQuality getReadingQuality() {
        return readingQuality;
    }

    /**
     * Sets the quality of the reads.
     *
     * @param value ReadingQuality to be set
     */
    public final void setReadingQuality(ReadingQuality value) {
        readingQuality = value;
    }

    /**
     * Returns the region of interest to read.
     *
     * @return Rectangle
     */
    public final Rectangle getRectOfInterest() {
        return rectOfInterest;
    }

    /**
     * Sets the region of interest to read; the rectangle is copied.
     *
     * @param rectOfInterest the region of interest
     */
    public final void setRectOfInterest(Rectangle rectOfInterest) {
        this.rectOfInterest = (Rectangle) rectOfInterest.clone();
    }

    /**
     * Gets a value indicating the number of bars/tests to scan or maximum number of barcodes
     *
     * @return scan bars
     */
    public final int getScanBarsToRead() {
        return scanBarsToRead;
    }

    /**
     * Sets a value indicating the number of bars/tests to scan or maximum number of barcodes
     *
     * @param scanBarsToRead the number of bars to read
     */
    public final void setScanBarsToRead(int scanBarsToRead) {
        this.scanBarsToRead = scanBarsToRead;
    }

    /**
     * Gets a value indicating whether validation of barcodes should be done after reading them
     *
     * @return indicates if validation will be skipped
     */
    public final boolean getSkipAllValidation() {
        return skipAllValidation;
    }

    /**
     * Sets a value indicating whether validation of barcodes should be done after reading them
     *
     * @param skipAllValidation whether validation is skipped
     */
    public final void setSkipAllValidation(boolean skipAllValidation) {
        this.skipAllValidation = skipAllValidation;
    }

    /**
     * Returns a symbology to read
     *
     * @return Symbology to be read
     */
    public final EnumSet<Symbologies> getSymbology() {
        return symbology;
    }

    /**
     * Sets the barcode symbologies to read.
     *
     * @param symbologies the symbologies to attempt to read; the set is copied
     */
    public final void setSymbology(EnumSet<Symbologies> symbologies) {
        this.symbology = EnumSet.copyOf(symbologies);
    }

    public final void setSymbology(Symbologies symbologies){
        setSymbology(EnumSet.of(symbologies));
    }

    /**
     * Returns a value that indicates the tolerance for missing quiet zones.
     * <p>
     * Default value is 1.0
     * @return percentage of quiet zone required to scan a barcode
     */
    public final float getQuietZoneTolerance() {
      return quietZoneTolerance;
    }
    /**
     * Sets the quiet zone tolerance as a percentage, a value between 0 and 1, inclusive
     * <p>
     * Default value is 1.0.
     *
     * @param value percent of barcode quiet zone required to read
     * @throws IllegalArgumentException if the value is outside 0 to 1
     */
    public final void setQuietZoneTolerance(float value) {
      try {
        if (isValidTolerance(value)) {
            quietZoneTolerance = value;
        } else {
            throw new IllegalArgumentException(TOLERANCE_ERROR);
        }
      } catch (IllegalArgumentException iax) {
        throw iax;
      }
    }
    
    private boolean isValidTolerance(float f) {
      return (f >= 0.0f && f <= 1.0f);
    }
}
