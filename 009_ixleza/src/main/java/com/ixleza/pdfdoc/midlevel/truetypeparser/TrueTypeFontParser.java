package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.imageio.stream.ImageInputStream;

/**
 * Parses a TrueType TTF file, reading most of the high-level metadata available in the font, including program metadata and font family name.
 */
@AtalaInternal
public class TrueTypeFontParser
{
    public TrueTypeFontParser()
    {
    }

    /*
     * OffsetTable definition.
     */
    private OffsetTable offsetTable;

    /**
     * Returns the font's {@link OffsetTable}.
     */
    public final OffsetTable getOffsetTable() { return offsetTable; }

    /*
     * List of table directories in the offset table.
     */
    private TableDirectoryList tableDirectories = new TableDirectoryList();

    /**
     * Returns the font's {@link TableDirectoryList}.
     */
    public final TableDirectoryList getTableDirectories() { return tableDirectories; }

    /**
     * Name table directory entry, as found in the font header.
     * @see #getNameDirectory()
     */
    private TTTableEntry nameDirectory = null;

    /**
     * Returns the table directory entry for the names in the font.
     */
    public final TTTableEntry getNameDirectory() { return nameDirectory; }

    /*
     * Name table definition.
     */
    private NameTableHeader nameTableHeader = null;

    /**
     * Returns the header of the name table.
     */
    public final NameTableHeader getNameTableHeader() { return nameTableHeader; }

    /*
     * List of name records.
     */
    private NameRecordList nameRecords = new NameRecordList();

    /**
     * Returns the list of {@link NameRecord} instances read from the name table.
     * @see #fontFamily
     * @see #fontFullName
     * @see #fontSubfamily
     */
    public final NameRecordList getNameRecords() { return nameRecords; }

    /*
     * Font family name; helper variable.
     * @see #getFontFamily()
     */
    private NameRecord fontFamily;

    /**
     * Returns the {@link NameRecord} containing the font family name or null if non was found.
     */
    public final NameRecord getFontFamily() { return fontFamily; }

    /*
     * Font subfamily name; helper variable.
     * @see #getFontSubfamily()
     */
    private NameRecord fontSubfamily;

    /**
     * Returns the {@link NameRecord} containing the font subfamily name or null if non was found.
     */
    public final NameRecord getFontSubfamily() { return fontSubfamily; }

    /*
     * Font full name; helper variable.
     * @see #getFontFullName()
     */
    private NameRecord fontFullName;

    /**
     * Returns the {@link NameRecord} containing the font full name or null if non was found.
     */
    public final NameRecord getFontFullName() { return fontFullName; }

    /*
     * Font postscript name; helper variable.
     */
    private NameRecord fontPostScriptNameRecord;

    /**
     * Returns the {@link NameRecord} containing the postscript name of the font or null if non was found.
     */
    public final NameRecord getFontPostScriptNameRecord() { return fontPostScriptNameRecord; }

    /**
     * Decodes the name's raw bytes to a string, choosing the charset by whether the record holds Unicode text.
     */
    private static String decodeName(byte[] bytes, boolean unicode)
    {
        try {
            String charsetName = unicode == true ? TrueTypeFontParser.strings[9] : TrueTypeFontParser.strings[8];
            return new String(bytes, charsetName);
        } catch (UnsupportedEncodingException ex) {
            throw new IllegalArgumentException(TrueTypeFontParser.strings[10]);
        }
    }

    /**
     * Resets the internal state of this <code>TrueTypeFontParser</code> object.
     */
    private void reset()
    {
        offsetTable = null;
        tableDirectories.clear();
        nameRecords.clear();
        nameDirectory = null;
        nameTableHeader = null;
        fontFamily = null;
        fontSubfamily = null;
        fontFullName = null;
        fontPostScriptNameRecord = null;
    }

    /**
     * Extracts the information of a TrueType font.
     * <b>Note:</b> This does not attempt to validate the font.
     * @param stream The stream from which the font should be read; must not be null. The font must start at the beginning of the stream.
     * @return True if the parse completed successfully. If false returned, then consider the results invalid.
     */
    public boolean parse(ImageInputStream stream)
        throws IOException
    {
        if (stream == null)
            throw new IllegalArgumentException(TrueTypeFontParser.strings[11]);

        reset();

        // Parse offset table
        {
            stream.seek(0);
            offsetTable = OffsetTable.fromStream(stream);
            if (offsetTable == null)
            {
                return false;
            }
            if (offsetTable.majorVersion != 1 || offsetTable.minorVersion != 0)
            {
                return false;
            }
        }

        // Parse table directories; they follow the 12-byte offset table
        stream.seek(12);
        for (int i = 0; i < offsetTable.tableCount; i++)
        {
            TTTableEntry tableDirectory = TTTableEntry.fromStream(stream);
            if (tableDirectory == null)
            {
                return false;
            }
            if (tableDirectory.isNameEntry()){
                // the name table entry is kept separately
                nameDirectory = tableDirectory;
            }
            tableDirectories.add(tableDirectory);
        }

        // Parsing names
        //
        // This is the bit that we really want to do:
        // we want to parse the name table in depth.
        if (nameDirectory == null)
        {
            return false;
        }
        // Parse the header of the name table.
        if (!isWithinStream(stream, nameDirectory.offset, 0))
        {
            return false;
        }
        stream.seek(nameDirectory.offset);
        nameTableHeader = NameTableHeader.fromStream(stream);
        if (nameTableHeader == null)
        {
            return false;
        }
        for (int i = 0; i < nameTableHeader.nrCount; i++)
        {
            NameRecord nameRecord = NameRecord.fromStream(stream);
            if (nameRecord == null)
            {
                return false;
            }
            nameRecords.add(nameRecord);
            long curPos =  stream.getStreamPosition();
            long targetPos = (long) nameDirectory.offset + (long) nameRecord.stringOffset + (long) nameTableHeader.storageOffset;
            if (!isWithinStream(stream, targetPos, nameRecord.stringLength))
            {
                return false;
            }
            stream.seek(targetPos);
            byte[] bytes = new byte[nameRecord.stringLength];
            if (stream.read(bytes, 0, bytes.length) != bytes.length)
            {
                return false;
            }
            boolean unicode = false;
            {
                /*
                 * From TrueType specs:
                 * Platform ID = 0 (Apple Unicode)
                 * - any encoding
                 * Platform ID = 1 (Macintosh)  
                 * - Platform-specific encoding = 0 (Roman)
                 * Platform ID = 3 (Microsoft)
                 * - Platform-specific encoding = 1 (Unicode BMP)
                 */
                if (nameRecord.platformID == 0)
                {
                    unicode = true;
                } else if (nameRecord.platformID == 3 && nameRecord.encodingID == 1)
                {
                    unicode = true;
                }
            }
            nameRecord.value = decodeName(bytes, unicode);
            // store the font family
            if (fontFamily == null &&
                    (nameRecord.platformID == 1
                    || nameRecord.platformID == 3) &&
                    nameRecord.nameID == 0x0001)
            {
                fontFamily = nameRecord;
            }
            // store some more information from the list
            if (fontSubfamily == null &&
                    (nameRecord.platformID == 1
                    || nameRecord.platformID == 3) &&
                    nameRecord.nameID == 0x0002)
            {
                fontSubfamily = nameRecord;
            }
            if (fontFullName == null &&
                    (nameRecord.platformID == 1
                    || nameRecord.platformID == 3) &&
                    nameRecord.nameID == 0x0004)
            {
                fontFullName = nameRecord;
            }
            if (fontPostScriptNameRecord == null &&
                    (nameRecord.platformID == 1
                    || nameRecord.platformID == 3) &&
                    nameRecord.nameID == 0x0006)
            {//map to postscript name
                fontPostScriptNameRecord = nameRecord;
            }
            // seek back
            stream.seek(curPos);
        }

        return true;
    }

    /**
     * Returns the table directory entry for the requested table.
     *
     * @param tableName The requested table name; must not be null, and must be exactly four characters in length.
     * @return The table directory entry associated with the given table name, or null if the table doesn't exist.
     */
    public TTTableEntry getTableDirectory(String tableName)
    {
        if (tableName == null)
            throw new IllegalArgumentException(strings[34]);
        if (tableName.length() != 4)
            throw new IllegalArgumentException(strings[33]);
        requireOffsetTable();
        for (TTTableEntry tableDirectory : tableDirectories)
        {
            if (tableDirectory.tagString.equals(tableName))
            {
                return tableDirectory;
            }
        }
        return null;
    }

    /**
     * Returns true if the given range starts at a non-negative position and, when the stream length is known, lies inside the stream.
     */
    private static boolean isWithinStream(ImageInputStream stream, long position, long length)
        throws IOException
    {
        if (position < 0 || length < 0)
            return false;
        long streamLength = stream.length();
        return streamLength < 0 || position + length <= streamLength;
    }

    /**
     * Throw an exception if the offset table is null.
     */
    private void requireOffsetTable()
    {
        if (offsetTable == null)
            throw new IllegalArgumentException(strings[3]);
    }

    /**
     * Returns true if the given table name is present in the TrueType font.
     * @param tableName The requested table name; must not be null, and must be exactly four characters in length.
     * @return true if the table is present, false otherwise.
     */
    public boolean containsTableDirectory(String tableName)
    {
        return getTableDirectory(tableName) != null;
    }

    /**
     * Controls whether all of the given table names are present in the TrueType font.
     * @param tableNames a list of one or more table names to ensure are available; cannot be null.
     * @return true if all of the requested table names are present, else false.
     */
    public boolean containsAllTableDirectories(String... tableNames)
    {
        for (String tn : tableNames)
        {
            if (!containsTableDirectory(tn))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the content of the given table and return it in the requested class as a result.
     *
     * This makes use of a <i>static</i> method in the target class that takes the input stream, positioned at the start of the table.
     *
     * @param <T> The return type associated with the {@code type} parameter.
     * @param stream The stream from which the table should be read; must not be null.
     * @param tableName The name of the table to read from the stream.
     * @param type The class in which the data of the given table will be represented; must not be null.
     * @return An instance of the representation of the data in the given table.
     * @throws IOException if there is a problem reading from the stream.
     * @throws IllegalArgumentException If the table is not present, or if the method described in the {@code type} parameter is not found, not accessible, fails, or returns an instance of another class.
     */
    public <T> T getTableDirectoryAs(ImageInputStream stream, String tableName, Class<T> type)
        throws IOException
    {
        if (stream == null)
            throw new IllegalArgumentException(strings[25]);
        requireOffsetTable();
        TTTableEntry tableDirectory = getTableDirectory(tableName);
        if (tableDirectory == null)
            throw new IllegalArgumentException(strings[24] + tableName);
        long curStreamPos = stream.getStreamPosition();
        try
        {
            stream.seek(tableDirectory.offset);
            Method m = type.getMethod(strings[27], ImageInputStream.class);
            if (m == null)
                throw new IllegalArgumentException(strings[22] + type.getName());
            Object o = m.invoke(null, stream);
            if (o.getClass() != type)
                throw new IllegalArgumentException(strings[32] + type.getName() + strings[23] + o.getClass().getName());
            return type.cast(o);
        } catch (NoSuchMethodException ex)
        {
            throw new IllegalArgumentException(strings[28] + type.getName() + strings[26] + ex.getMessage());
        } catch (InvocationTargetException ex)
        {
            throw new IllegalArgumentException(strings[30] + type.getName() + strings[21] + ex.getMessage());
        } catch (IllegalAccessException ex)
        {
            throw new IllegalArgumentException(strings[31] + type.getName() + strings[29] + ex.getMessage());
        } finally
        {
            stream.seek(curStreamPos);
        }
    }

    /**
     * Interprets the required tables in the stream and generates a {@link HmtxTable} out of them.
     *
     * @param stream The input stream containing the font.
     * @return The {@link HmtxTable} that can be obtained from the input stream and various required tables.
     * @throws IOException If there is a problem reading from the stream.
     */
    public HmtxTable getHorizontalMetrics(ImageInputStream stream)
            throws IOException
    {
        HheaTable hhea = getTableDirectoryAs(stream, strings[1], HheaTable.class);
        if (hhea == null)
            return null;
        MaximumProfile maxp = getTableDirectoryAs(stream, strings[0], MaximumProfile.class);
        if (maxp == null)
            return null;
        TTTableEntry hmtxTableEntry = getTableDirectory(strings[2]);
        if (hmtxTableEntry == null)
            return null;
        return new HmtxTable(stream, hmtxTableEntry, hhea.numberOfHMetrics, maxp.numGlyphs);
    }

    /**
     * Interprets the required tables in the stream and generates a {@link TTGlyphLocations} out of them.
     *
     * @param stream The input stream containing the font.
     * @return The {@link TTGlyphLocations} that can be obtained from the input stream and various required tables.
     * @throws IOException If there is a problem reading from the stream.
     */
    public TTGlyphLocations getGlyphLocations(ImageInputStream stream)
            throws IOException
    {
        FontHeader head = getTableDirectoryAs(stream, strings[4], FontHeader.class);
        if (head == null)
            return null;
        MaximumProfile maxp = getTableDirectoryAs(stream, strings[6], MaximumProfile.class);
        if (maxp == null)
            return null;
        final TTTableEntry locaTableEntry = getTableDirectory(strings[7]);
        if (locaTableEntry == null)
            return null;
        if (head.indexToLocFormat == 0)
        {
            return TTGlyphLocations.fromStream(stream, locaTableEntry, maxp.numGlyphs, true);
        } else if (head.indexToLocFormat == 1)
        {
            return TTGlyphLocations.fromStream(stream, locaTableEntry, maxp.numGlyphs, false);
        } else
            throw new IllegalArgumentException(strings[5] + head.indexToLocFormat);
    }

    /**
     * Generates a verbose description of the content of this font.
     * This is only useful for debugging purposes.
     * @return A string with the information in this font.
     */
    String describe()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(strings[20]);
        sb.append(strings[15]);
        sb.append(fontFamily).append("\n");
        sb.append(strings[14]);
        sb.append(fontSubfamily).append("\n");
        sb.append(strings[13]);
        sb.append(fontFullName).append("\n");
        sb.append(strings[18]);
        sb.append(offsetTable).append("\n");
        sb.append(strings[17]);
        sb.append(tableDirectories).append("\n");
        sb.append(strings[12]);
        sb.append(nameDirectory).append("\n");
        sb.append(strings[19]);
        sb.append(nameTableHeader).append("\n");
        sb.append(strings[16]);
        sb.append(nameRecords);
        return sb.toString();
    }

    private static final String[] strings;
    static {
        String[] encoded = new String[] {
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", ""
        };
        String[] decoded = new String[35];
        for (int index = 0; index < encoded.length; index++)
        {
            char[] chars = encoded[index].toCharArray();
            int position = 0;
            // each character is XOR-ed with a key that repeats every five characters
            while (position < chars.length) {
                int key;
                switch (position % 5) {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 93;
                    break;
                default:
                    key = 24;
                    break;
                }
                chars[position] = (char) (chars[position] ^ key);
                position++;
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
}
