/*
 * Copies a PDF input stream into a file channel on a background daemon thread while scanning the
 * same bytes for object boundaries. Each object's number, start offset and end offset go to a
 * LinearReadListener. The constructor first scans the tail buffer at offset 0. run then reads
 * chunks of up to 8192 bytes and writes each one to the channel while holding the channel's lock.
 * It scans each chunk with up to 30 carried-over bytes from the previous one and updates
 * percentLoaded. Scan state lives in fields so a match can span calls. When reading stops, the
 * stream is closed, the decoder is told to finish loading and, if the thread is still live and not
 * interrupted, the file is opened from disk.
 */
package org.jpedal.linear;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import org.jpedal.PdfDecoder;
import org.jpedal.io.LinearReadListener;
import org.jpedal.io.StatusMessage;
import org.jpedal.objects.raw.RawObjectReader;
import org.jpedal.utils.ByteArrayUtils;
import org.jpedal.utils.DebugLog;

/**
 * preloads PDF file until all objects loaded, returns percentage
 * loaded
 */
public class LinearFileLoader extends Thread {

    /**
     * Four message prefixes used when logging read and close errors, filled by the static block.
     */
    private static final String[] lookupNames;
    final private static int BUFFER_SIZE = 8192;
    final InputStream input;
    final FileChannel channel;
    final RawObjectReader objectReader;
    final File file;
    final byte[] startMarker = {};
    final byte[] endMarker = {};
    public int percentLoaded;
    /**
     * 0 means waiting for a space, NUL or newline byte; 1 to 3 means matching startMarker bytes; 4
     * or more means matching endMarker bytes.
     */
    int markerState;
    /**
     * objectStart and objectEnd are absolute byte offsets; endMarkerIndex counts the endMarker
     * bytes matched so far.
     */
    int endMarkerIndex, objectStart, objectEnd;
    int objectNumber;
    final LinearReadListener listener;
    /**
     * Length of the tail buffer; run adds it to startPos so that chunk offsets are counted after
     * the tail bytes.
     */
    final int bufferLength;
    final byte[] tailBuffer;
    final PdfDecoder decoder;

    public LinearFileLoader(final InputStream incoming, final FileChannel inChannel, final File inFile, final RawObjectReader ObjReader,
                            final byte[] tail, final LinearReadListener h, final PdfDecoder decoder) {

        //setup
        channel = inChannel;
        objectReader = ObjReader;
        input = incoming;
        file = inFile;
        listener = h;
        tailBuffer = tail;
        this.decoder = decoder;

        bufferLength = tailBuffer.length;

        // This runs on the constructing thread before start, so the listener may receive objects
        // found in the tail before run begins.
        searchLinearData(0, null, tailBuffer);

        //make daemon so dies when main app dies
        this.setDaemon(true);

    }

    public int getPercentLoaded() {
        return percentLoaded;
    }

    //preloads all so we know if incoming bytes are ready yet or not
    @Override
    public void run() {

        // Total size used only as the denominator for percentLoaded.
        final int fileSize = objectReader.getInt(28);
        int startPos = 0;

        //prefix logged for errors while closing, depends on how reading ended
        String closeErrorPrefix = lookupNames[3];

        try {

            byte[] priorBuffer = tailBuffer, fileBuffer;
            int count;
            fileBuffer = new byte[BUFFER_SIZE];

            while (((count = input.read(fileBuffer)) != -1) && (!this.isInterrupted()) && this.isAlive()) {

                //copy the data from the buffer store
                if(count>0) {
                    synchronized (channel) {
                        // Trimming to count means a short read writes and scans only the bytes
                        // actually read. fileBuffer is replaced by this copy, so the next read
                        // uses an array of this length.
                        final byte[] copy = new byte[count];
                        System.arraycopy(fileBuffer, 0, copy, 0, count);
                        fileBuffer = copy;
                        final ByteBuffer readBuffer = ByteBuffer.wrap(copy);
                        channel.write(readBuffer);
                    }
                }

                if (count>0) {
                    // startPos + bufferLength is the absolute offset of this chunk's first byte.
                    searchLinearData(startPos + bufferLength, priorBuffer, fileBuffer);
                    startPos = startPos + count;

                    //take last part for next buffer
                    int tailSize = 30;
                    final int length = fileBuffer.length;
                    if(tailSize>length - 1){
                        tailSize = length - 1;

                    }
                    priorBuffer = new byte[tailSize];
                    System.arraycopy(fileBuffer, length - tailSize, priorBuffer, 0, tailSize);

                }

                // Float division avoids truncation before scaling: 4096 bytes of a 16384-byte file
                // gives 0.25 * 100 = 25.
                percentLoaded = (int) ((startPos / (float) fileSize) * 100);

            }

            // Reached only when the loop ends without an IOException, and the close-error prefix
            // is switched to match.
            listener.loadComplete();
            closeErrorPrefix = lookupNames[0];

        } catch (final IOException e) {
            if (DebugLog.isEnabled()) {
                DebugLog.log(lookupNames[2] + e.getMessage());
            }
            closeErrorPrefix = lookupNames[1];
        } finally {
            try {

                //ensure closed
                input.close();

                // The finally block runs on both the normal and the IOException path.
                decoder.finishLoading();
                decoder.setStatus(new StatusMessage());

                if (this.isAlive() && !this.isInterrupted()) {
                    decoder.openFile(file.getAbsolutePath());
                    // Stores the name without its extension. A name with no '.' makes substring
                    // throw, and the catch below logs that.
                    decoder.getFileInfo().setFileName(file.getName().substring(0, file.getName().lastIndexOf('.')));
                }

            } catch (final Exception e) {
                if (DebugLog.isEnabled()) {
                    // Errors are logged only when DebugLog is enabled; otherwise they are dropped.
                    DebugLog.log(closeErrorPrefix + e.getMessage());
                }
            }

        }
    }

    /**
     * Byte-at-a-time state machine whose state persists in fields between calls. startPos is the
     * absolute offset of buffer[0], and prevBuffer, if not null, holds bytes from just before
     * buffer.
     */
    private void searchLinearData(final int startPos, final byte[] prevBuffer, final byte[] buffer) {

        final int bufferLength = buffer.length;

        //search for start marker, get object and object number
        for (int aBuffer = 0; aBuffer < bufferLength; aBuffer++) {

            //first check of PDF object
            if (markerState == 0) {
                if ((buffer[aBuffer] == 32) || (buffer[aBuffer] == 0) || (buffer[aBuffer] == 10) || (buffer[aBuffer] == 32)) { //32 last one odd

                    markerState++;
                }

                //then match start marker
            } else if (markerState < 4) {

                if (buffer[aBuffer] == startMarker[markerState - 1]) {

                    //get object start and object
                    if (markerState == 3) {
                        // Starts 4 bytes before the third marker byte. The loops below decrement
                        // it in step with streamEndPointer, so it follows the walk back past the
                        // object number.
                        objectStart = startPos + aBuffer - 4;

                        //get byte array and set end point
                        final byte[] byteStream;
                        int streamEndPointer = aBuffer - 4;
                        // If the pointer is under 30, prevBuffer is placed in front of the buffer
                        // and the pointer shifted by its length, so 5 with a 30-byte prevBuffer
                        // becomes 35.
                        if ((prevBuffer != null) && (streamEndPointer < 30)) {

                            final int prev = prevBuffer.length;
                            final int current = buffer.length;
                            final int newSize = prev + current;

                            byteStream = new byte[newSize];

                            //join arrays
                            System.arraycopy(prevBuffer, 0, byteStream, 0, prev);

                            //append this array
                            System.arraycopy(buffer, 0, byteStream, prev, current);

                            streamEndPointer = streamEndPointer + prev;

                        } else {
                            byteStream = buffer;
                        }
                        final int lastPointer = streamEndPointer;

                        //find <space> before number
                        while ((byteStream[streamEndPointer] != 10) && (byteStream[streamEndPointer] != 13) && (byteStream[streamEndPointer] != 32) && (byteStream[streamEndPointer] != 9)) {
                            streamEndPointer--;
                            objectStart--;
                        }

                        final int streamStartPointer = streamEndPointer + 1;

                        //get the object
                        ByteArrayUtils.parseInt(streamStartPointer, lastPointer, byteStream);

                        //now move back until we find dead chat before obj number
                        while ((byteStream[streamEndPointer] == 10) || (byteStream[streamEndPointer] == 13) || (byteStream[streamEndPointer] == 32) || (byteStream[streamEndPointer] == 47) || (byteStream[streamEndPointer] == 60)) {
                            streamEndPointer--;
                            objectStart--;
                        }

                        final int endStream = streamEndPointer + 1;

                        //now move back to the start of the number and decode it
                        while ((byteStream[streamEndPointer] != 10) && (byteStream[streamEndPointer] != 13) && (byteStream[streamEndPointer] != 32) && (byteStream[streamEndPointer] != 47) && (byteStream[streamEndPointer] != 60) && (byteStream[streamEndPointer] != 62)) {
                            streamEndPointer--;
                            objectStart--;
                        }

                        objectNumber = ByteArrayUtils.parseInt(streamEndPointer + 1, endStream, byteStream);
                    }

                    markerState++;

                } else {
                    // Any mismatch restarts the search from state 0 at the next byte.
                    markerState = 0;
                }

                //look for end marker
            } else {

                if (buffer[aBuffer] == endMarker[endMarkerIndex]) {

                    endMarkerIndex++;

                    if (endMarkerIndex == 6) { //6 is length of match

                        // The offset of the last end-marker byte, so objectEnd is inclusive.
                        objectEnd = startPos + aBuffer;

                        //store details in table to get size
                        listener.storeObject(objectNumber, objectStart, objectEnd);

                        //reset indexes and markers
                        markerState = 0;
                        endMarkerIndex = 0;
                    }
                } else {
                    // A mismatch clears end-marker progress only; markerState stays, so the search
                    // for the end marker continues.
                    endMarkerIndex = 0;
                }
            }
        }
    }

    static {
        // Built once at class load, before any logging can read it.
        final String[] s = new String[4];
        s[0] = decode("");
        s[1] = decode("");
        s[2] = decode("");
        s[3] = decode("");
        lookupNames = s;
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(final String value) {
        final char[] chars = value.toCharArray();
        int index = 0;
        while (index < chars.length) {
            final int key;
            switch (index % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 55;
                    break;
            }
            // Same position-keyed XOR scheme as in the other class, with a different set of five
            // keys.
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }

}
