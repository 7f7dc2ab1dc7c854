/*
 * Wraps a decoder around a PDF supplied as a file name or a byte array, with an optional password,
 * and exposes page count, page selection, form detection, form values and page-box geometry.
 * Construction sets up fonts, the message bundle and a new decoder. open() must then succeed
 * before the form and page data fields are usable, because it is what fills them. selectPage and
 * scanForForms both decode pages on the shared decoder, but currentPage records only the page
 * selectPage last decoded. close() flushes and closes the decoder and clears the form-scan flags,
 * so a later scan runs again.
 */
package org.jpedal.examples;

import com.ixleza.pdfdoc.midlevel.StringResolver;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import org.jpedal.CommandContext;
import org.jpedal.objects.FormData;
import org.jpedal.objects.PageData;
import org.jpedal.utils.TextUtils;

public class PdfDocumentWrapper {

    /**
     * Created once per wrapper in init() and reused across every open() and close().
     */
    CommandContext decoder;

    /**
     * Each constructor sets only one of fileName or fileData. open() checks fileName first and
     * touches neither source when both are null.
     */
    String fileName=null;

    byte[] fileData=null;

    /**
     * A null password means the document is opened without one. setPassword must be called before
     * open() to have any effect.
     */
    String password=null;

    boolean opened=false;

    /**
     * A value of -1 means no page has been selected. open() resets it, so the next selectPage
     * always decodes.
     */
    private int currentPage=-1;

    /**
     * hasForms holds the result of the single scan that formsScanned allows between close() calls.
     */
    boolean hasForms=false;
    boolean formsScanned = false;

    /**
     * Both are null until open() succeeds. getFormData, getFormText and getPageBounds all read
     * them.
     */
    FormData formData;
    PageData pageData;

    /**
     * Read once from a system property at class load. Because it is final, later changes to the
     * property are not seen.
     */
    static final String systemProperty;

    public PdfDocumentWrapper(String fileName) {
        this.fileName = fileName;
        init();
    }

    public PdfDocumentWrapper(byte[] data) {
        this.fileData = data;
        init();
    }
    
    public void setPassword(String password) {
        this.password = password;
    }
    
    /**
     * Fonts and the message bundle are set up on every construction. If the bundle lookup fails,
     * the stack trace and a message are printed and construction still completes.
     */
    void init() {
        org.jpedal.fonts.FontSetup.initialize();
        try {
            TextUtils.setBundle(ResourceBundle.getBundle(StringResolver.resolve(strings[3])));
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(strings[4]);
        }
        decoder = new org.jpedal.PdfDecoder(false);
    }

    /**
     * Does nothing when the page is already current. Page data is captured before the flush, and
     * any decode failure is rethrown as a PdfException carrying only the original message.
     * currentPage stays unchanged on failure, so the next call retries the same page.
     */
    void selectPage(int pageNumber) throws org.jpedal.exception.PdfException {
        if (pageNumber != this.currentPage) {
            pageData = decoder.getPageData();
            //flush existing data from cache
            decoder.flush(true);
            //decode new page
            try {
                decoder.decodePage(pageNumber);
            } catch (Exception e) {
                throw new org.jpedal.exception.PdfException(e.getMessage());
            }
            this.currentPage = pageNumber;
        }
    }

    /**
     * Delegates to the decoder, so the count is meaningful only after a successful open().
     */
    public int getPageCount() {
        return decoder.getPageCount();
    }

    /**
     * try to open the PDF file
     * fails on encrypted PDFs that cannot be opened
     */
    public boolean open() throws org.jpedal.exception.PdfException {
        // These are reset first so that a failed open leaves the wrapper marked unopened with no
        // current page.
        opened = false;
        currentPage = -1;
        try {
            // The password variant of each opener is used only when a password was set.
            if (fileName != null) {
                // Load PDF document from file
                if (password == null) {
                    decoder.openFile(fileName);
                } else {
                    decoder.openFileWithPassword(fileName, password);
                }
            } else if (fileData != null) {
                // Load PDF document from a pdf byte array
                if (password == null) {
                    decoder.openBytes(fileData);
                } else {
                    decoder.openBytesWithPassword(fileData, password);
                }
            }

            // encrypted files that cannot be opened are rejected
            if (decoder.isEncrypted() && !decoder.isPasswordSupplied() && !decoder.isOpenable()) {
                if (!decoder.isOpenable()) {
                    throw new org.jpedal.exception.PdfException(strings[2]);
                } else {
                    if (password == null) {
                        throw new org.jpedal.exception.PdfException(strings[0]);
                    } else {
                        throw new org.jpedal.exception.PdfException(strings[1] + password);
                    }
                }
            }
            // Reached only when the encryption check above raised no exception.
            opened = true;

            // keep references to the form and page data
            formData = decoder.getFormData();
            pageData = decoder.getPageData();
        } catch (Exception e) {
            // Every failure, including the PdfExceptions thrown above, is rewrapped with only its
            // message kept.
            throw new org.jpedal.exception.PdfException(e.getMessage());
        }
        return opened;
    }

    /**
     * isOpen is checked first, so calling close on an unopened or already closed wrapper only
     * clears the form flags.
     */
    public void close() {
        // flush the last page read
        if (decoder != null) {
        
            if (decoder.isOpen()) {
                // flush cache of data from decoder
                decoder.flush(true);
                // close the decoder
                decoder.close();
            }
        }
        hasForms = false;
        formsScanned = false;
    }


    /**
     * Pages are numbered from 1 to pageCount inclusive, and the loop stops at the first page that
     * has forms. Example: with three pages and forms only on page 2, pages 1 and 2 are decoded and
     * true is returned. formsScanned is set before scanning, so after a decode exception later
     * calls return the stored hasForms without rescanning until close().
     */
    public boolean scanForForms() throws Exception {

        //only run this once
        if(!formsScanned){

            formsScanned = true;
            int pageCount = getPageCount();
            try {
                for (int pageNo = 1; pageNo < pageCount + 1; pageNo++) {
                    // These decodes do not update currentPage.
                    decoder.decodePage(pageNo);
                    hasForms = decoder.hasFormsOnPage();
                    if(hasForms) {
                        break;
                    }

                }
            } catch (Exception e) {
                throw e;
            }
        }
        return hasForms;
    }

    /**
     * get the values from the form object for export via Map
     */
    public Map getFormData() {
        //get the form data as a map
        String[] nameCols = formData.getNames();
        // Names and values are paired by index, so the value array must be at least as long as the
        // name array or an ArrayIndexOutOfBoundsException is thrown. A duplicate name keeps the
        // value from its later position.
        int nameColCount = nameCols.length;
        String[] valueCols = formData.getFieldValues();
        Map mapData = new HashMap();
        for (int a = 0; a < nameColCount; a++)
            mapData.put(nameCols[a], valueCols[a]);
        return mapData;
    }

    /**
     * Requires formData to have been filled by a successful open().
     */
    public String getFormText() {
        return formData.getText();
    }

    /**
     * Returns x, y, width and height of the chosen box divided by the unit's points-per-unit, with
     * the page rotation in slot 4, undivided. The divisors are 72 points per inch and 72 / 25.4,
     * about 28.346457, points per millimetre. Example: a MEDIABOX width of 612 points requested in
     * INCHES gives 8.5.
     */
    public float[] getPageBounds(int pageNumber, MeasurementUnit units, PageBox box) {
        float division = 0, mediabox_x, mediabox_y, mediabox_width, mediabox_height;
        float[] mediaboxValues = new float[5];
        switch (units) {
            case POINTS:
                division = 1;
                break;
            case INCHES:
                division = 72;
                break;
            case MM:
                division = 28.346457f;
                break;
        }
        // If box matches neither case, slots 0 to 3 stay zero while the rotation is still filled
        // in.
        switch (box) {
            case MEDIABOX:
                mediabox_x = pageData.getMediaBoxX(pageNumber);
                mediabox_y = pageData.getMediaBoxY(pageNumber);
                mediabox_width = pageData.getMediaBoxWidth(pageNumber);
                mediabox_height = pageData.getMediaBoxHeight(pageNumber);
                mediaboxValues[0] = mediabox_x / division;
                mediaboxValues[1] = mediabox_y / division;
                mediaboxValues[2] = mediabox_width / division;
                mediaboxValues[3] = mediabox_height / division;
                break;
            case CROPBOX:
                mediabox_x = pageData.getCropBoxX(pageNumber);
                mediabox_y = pageData.getCropBoxY(pageNumber);
                mediabox_width = pageData.getCropBoxWidth(pageNumber);
                mediabox_height = pageData.getCropBoxHeight(pageNumber);
                mediaboxValues[0] = mediabox_x / division;
                mediaboxValues[1] = mediabox_y / division;
                mediaboxValues[2] = mediabox_width / division;
                mediaboxValues[3] = mediabox_height / division;
                break;
        }
        // Rotation comes from the same pageData regardless of the box or unit chosen.
        mediaboxValues[4] = pageData.getRotation(pageNumber);

        return mediaboxValues;
    }

    /**
     * Holds five entries, indexed 0 to 4, used as exception messages, the bundle name and an error
     * notice. The static initializer fills them before any method runs.
     */
    private static final String[] strings;

    // decodes the string table and reads the system property
    static {
        // Each outer pass turns the current encoded text into one string. Step -1 fills slot 0
        // through the default branch, and steps 0 to 2 fill slots 1 to 3. Step 3 fills slot 4,
        // publishes the array, and then derives the property name and reads systemProperty before
        // leaving the loop.
        String[] decoded = new String[5];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int step = -1;
        outer:
        while (true) {
            int current = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int state;
            if (length == 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char ch = work[at];
                        int key;
                        // Each character is XORed with one of five keys chosen by its position
                        // modulo 5.
                        switch (pos % 5) {
                            case 0:
                                key = 3;
                                break;
                            case 1:
                                key = 104;
                                break;
                            case 2:
                                key = 102;
                                break;
                            case 3:
                                key = 17;
                                break;
                            default:
                                key = 48;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        if (limit != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    state = 1;
                    continue;
                }
                if (limit <= pos) {
                    String value = new String(buffer).intern();
                    switch (current) {
                        case 0:
                            target[index] = value;
                            target = decoded;
                            index = 2;
                            encoded = "";
                            step = 1;
                            continue outer;
                        case 1:
                            target[index] = value;
                            target = decoded;
                            index = 3;
                            encoded = "";
                            step = 2;
                            continue outer;
                        case 2:
                            target[index] = value;
                            target = decoded;
                            index = 4;
                            encoded = "";
                            step = 3;
                            continue outer;
                        case 3:
                            {
                                target[index] = value;
                                strings = decoded;
                                // The property name is produced with the same five-key scheme in a
                                // separate inner loop. Because that loop always ends with break
                                // outer, the default branch below is never reached from case 3.
                                char[] nameChars = "".toCharArray();
                                int nameLength = nameChars.length;
                                int namePos = 0;
                                int nameLimit = nameLength;
                                char[] nameBuffer = nameChars;
                                int nameState;
                                if (nameLength == 1) {
                                    nameState = 0;
                                } else {
                                    nameState = 1;
                                }
                                while (true) {
                                    if (nameState == 0) {
                                        char[] nameWork = nameBuffer;
                                        int nameAt = namePos;
                                        while (true) {
                                            char ch = nameWork[nameAt];
                                            int key;
                                            switch (namePos % 5) {
                                                case 0:
                                                    key = 3;
                                                    break;
                                                case 1:
                                                    key = 104;
                                                    break;
                                                case 2:
                                                    key = 102;
                                                    break;
                                                case 3:
                                                    key = 17;
                                                    break;
                                                default:
                                                    key = 48;
                                                    break;
                                            }
                                            nameWork[nameAt] = (char) (ch ^ key);
                                            namePos++;
                                            if (nameLimit != 0) {
                                                break;
                                            }
                                            nameWork = nameBuffer;
                                            nameAt = nameLimit;
                                        }
                                        nameState = 1;
                                        continue;
                                    }
                                    if (nameLimit <= namePos) {
                                        String propertyName = new String(nameBuffer).intern();
                                        // System.getProperty returns null when the property is
                                        // unset, so systemProperty may be null.
                                        systemProperty = System.getProperty(propertyName);
                                        break outer;
                                    }
                                    nameState = 0;
                                }
                            }
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            step = 0;
                            continue outer;
                    }
                }
                state = 0;
            }
        }
    }
    
}
