package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.stream.ImageInputStream;

/**
 * Driver for PDF file internals parsing
 */
@AtalaInternal
public class PdfFileParser
{
    private ImageInputStream _stream;
    private PdfLexer _lexer;
    private PdfObjectParser _internalParser;
    private MidLevelDocument _document;
    private double _version = 1.0;
    private boolean _lenient;
    private PdfTrailer _trailer = null;
    private List<PdfTrailer> _trailers;
    private XrefTable _xref;

    private boolean _wasIncorrectVersion;

    /**
     * Gets the trailer which is the first of the cross reference chain,
     * i.e. the front of the chain.
     */
    public final PdfTrailer getTrailer()
    {
        return _trailer;
    }

    /**
     * Gets all the trailers representing the cross-reference chain
     */
    public final List<PdfTrailer> getAllTrailers()
    {
        return _trailers;
    }

    /**
     * Gets the (all) Cross reference information table
     */
    public XrefTable getXrefTable()
    {
        return _xref;
    }

    /**
     * Gets the stream that we're parsing
     */
    public ImageInputStream getStream()
    {
        return _stream;
    }

    /**
     * The version read from the beginning of the PDF
     */
    public double getVersion()
    {
        return _version;
    }

    /**
     * Creates a new object for parsing the given source
     * 
     * @param document       the associated document
     * @param stream         the source stream to parse
     * @param lenient        set to true if lenient or forgiving parsing is to be done
     */
    public PdfFileParser(MidLevelDocument document, ImageInputStream stream, boolean lenient)
    {
        _document = document;
        _stream = stream;
        _lexer = new PdfLexer(stream);
        _lenient = lenient;
    }

    public void parsePdfFile()
    {
        try
        {
            double version = _lexer.approximateVersion();
            if (version < 0)
                throw new PdfParseException(_strings[8]);
            _version = version;
            if (_lexer.goToXref() == false)
                throw new PdfParseException(_strings[9]);

            _internalParser = new PdfObjectParser(_document, _stream);

            List<PdfTrailer> trailers = new ArrayList<PdfTrailer>();
            List<XrefTable> xrefTables = new ArrayList<XrefTable>();
            long xrefOffset = _stream.getStreamPosition();
            readXrefChain(xrefOffset, trailers, xrefTables);
            if ((xrefTables == null) || (xrefTables.size() == 0))
                throw new PdfParseException(_strings[10]);

            _xref = linkXrefSections(xrefTables);
            _trailers = trailers;
            _trailer = _trailers.get(0);
        }
        catch (IOException ioe)
        {
            throw new PdfParseException(_strings[7] + ioe.getMessage());
        }
    }
    

    private XrefTable linkXrefSections(List<XrefTable> xrefChain)
    {
        // Each section is linked to the one read after it;
        // the front of the chain is the most recent one.
        for (int i = 0; i < xrefChain.size() - 1; i++)
        {
            XrefTable table = xrefChain.get(i);
            table.setNext(xrefChain.get(i + 1));
        }
        return xrefChain.get(0);
    }

    /**
     * Parses, fetches, and returns the specified object
     */
    public PdfObject parse(int objectID, int generation)
    {
        XrefEntry xrefEntry = getXrefTable().get(objectID, generation);
        if (xrefEntry != null)
            return parse(xrefEntry);
        else
            return null;
    }

    /**
     * Parses, fetches, and returns the object specified by the given xref entry
     */
    public PdfObject parse(XrefEntry xrefEntry)
    {
        try
        {
            _internalParser.load(xrefEntry.getID(), xrefEntry.getGeneration(), true);
            return xrefEntry.getObj();
        }
        catch (IOException ioe)
        {
            throw new PdfException(_strings[4] + xrefEntry.getID() + _strings[5] + ioe.getMessage());
        }
    }

    public PdfObject parseFromSpecific(XrefEntry xrefEntry)
            throws IOException
    {
        return _internalParser.loadFromSpecific(xrefEntry, true);
    }

    private void readXrefChain(long xrefOffset, List<PdfTrailer> trailers, List<XrefTable> xrefTables)
            throws IOException
    {
        boolean firstTime = true;
        Set<Long> visitedOffsets = new HashSet<Long>();

        while (xrefOffset > 0) // Keep reading until prev is 0
        {
            // A section that was already read means the chain refers back to itself
            if (!visitedOffsets.add(Long.valueOf(xrefOffset)))
                break;
            // Immediately after "startxref" keyword is the offset from the beginning of the file to the
            // xref section. The actual part to read from is not necessarily at that exact location, it could
            // be off by a bit. So go to that location and look for a keyword that precedes the xref section.
            XrefTable table = null;
            _lexer.seekTo(xrefOffset);
            PdfToken firstToken = _lexer.getToken();
            if (firstToken == null)
                throw new PdfParseException(_strings[24]);

            if ((!firstToken.getText().equals(_strings[22])) && (firstToken.getTokenType() != TokenKind.NUMBER))
            {
                xrefOffset = findKeywordOffset(xrefOffset);
                _stream.seek(xrefOffset);
                firstToken = _lexer.getToken();
            }

            PdfTrailer trailer = null;
            if (firstToken.getText().equals(_strings[21]) == true)
            {
                AtomicReference<PdfTrailer> trRef = new AtomicReference<PdfTrailer>();
                table = readXrefSection(xrefOffset, trRef, firstTime);
                trailer = trRef.get();
            }
            else
            {
                if ((_version >= 1.5) || (_lenient))
                {
                    setWasIncorrectVersion(_version < 1.5);
                    if (firstToken.getTokenType() == TokenKind.NUMBER)
                    {
                        XrefSection xs = parseXrefSection(xrefOffset, firstTime);
                        if (xs != null)
                        {
                            table = xs.getMLPdfXrefTable();
                            table.setOriginalStreamOffset(xrefOffset);
                            trailer = xs.getMLPdfTrailer();
                        }
                    }
                    else
                        throw new PdfException(_strings[23]);
                }
            }
            firstTime = false;

            if ((table == null) || (trailer == null))
                break; // Some kind of error occured, table is broken

            xrefTables.add(table);
            trailers.add(trailer);
            xrefOffset = trailer.getPrev();
        }
    }

    private XrefTable readXrefSection(long xrefOffset, AtomicReference<PdfTrailer> trailer, boolean firstTime)
    {
        XrefTable table = null;
        try
        {
            // The following moves the stream also
            table = new XrefTable(xrefOffset, _stream);
        }
        catch (Exception e)
        {
            throw new PdfParseException(_strings[2] + e.getMessage());
        }

        try
        {
            trailer.set(readTrailer(_stream.getStreamPosition(), firstTime));
        }
        catch (PdfException pdfException)
        {
            throw (pdfException);
        }
        catch (Exception e)
        {
            throw new PdfParseException(_strings[3] + e.getMessage());
        }
        return table;
    }

    /**
     * Reads a Trailer instance.  Expects the stream to be sitting right after the "trailer" keyword
     */
    private PdfTrailer readTrailer(long trailerOffset, boolean firstTime)
            throws IOException
    {
        PdfDictionary d = readDictionaryAt(trailerOffset);
        if (d != null)
            return PdfTrailer.createFrom(d, firstTime);
        else
            throw new PdfParseException(_strings[25]);
    }

    private PdfDictionary popDictionary()
    {
        // Some PDFs have a reference to a dictionary, others have it embedded in an object def...
        // Keep track of the first exception.
        Exception exception = null;
        while (true)
        {
            PdfObject obj = _internalParser.pop();
            try
            {
                if (obj.getType() != PdfObjectType.DICTIONARY)
                    obj = unwrapXrefStream(obj);
                return (PdfDictionary) obj;
            }
            catch (Exception e)
            {
                if (exception == null)
                    exception = e;
            }
        }
    }

    private PdfDictionary readDictionaryAt(long dictOffset)
            throws IOException
    {
        _stream.seek(dictOffset);
        _internalParser.run();
        return popDictionary();
    }

    private XrefSection parseXrefSection(long xrefOffset, boolean firstTime)
            throws IOException
    {
        _stream.seek(xrefOffset);
        if (_internalParser.run() == false)
            return null;

        if (_internalParser.depth() > 1)
            throw new PdfParseException(_strings[6]);
        
        ObjectDefinition def = (ObjectDefinition) _internalParser.popAs(
                PdfObjectType.OBJECT_DEF);
        PdfDictionary dict = (PdfDictionary) def.getObject(null);
        
        return XrefSection.createFrom(dict, _stream, firstTime);
    }

    private long findKeywordOffset(long start)
            throws IOException
    {
        // In case that the offset is incorrect, search up to 2048 bytes ahead for the keyword
        long stop = _stream.getStreamPosition() + 2048;

        if (stop > _stream.length())
            stop = _stream.length();
        
        final String objString = _strings[1];

        // Exits via error or return
        while (_stream.getStreamPosition() < stop)
        {
            long currentOffset = _stream.getStreamPosition();
            PdfToken t = _lexer.getToken();
            if (t == null)
                break;

            if (t.getText().equals(objString))
                return currentOffset;
        }

        throw new PdfParseException(_strings[0]);
    }

    private PdfObject unwrapXrefStream(PdfObject obj)
            throws IOException
    {
        // It is possible that we get the crossreference section as an object in a stream
        // Try if that is the case and unwrap it
        if (obj.getType() != PdfObjectType.OBJECT_DEF)
            throw new PdfParseException(_strings[12] + obj.getType().toString());

        PdfObject o = ((ObjectDefinition) obj).getObject(null);
        if (o == null)
            throw new PdfParseException(_strings[20]);
        if (o.getType() != PdfObjectType.DICTIONARY)
            throw new PdfParseException(_strings[16] + o.getType().toString());
        
        PdfDictionary dict = (PdfDictionary) o;
        PdfObject item = dict.get(_strings[11]);
        if (item == null)
            throw new PdfParseException(_strings[15]);
        if (!(item instanceof PdfNameObject))
            throw new PdfParseException(_strings[13]);
        PdfNameObject typeName = (PdfNameObject) item;
        if (!typeName.getValue().equals(_strings[18]))
            throw new PdfParseException(_strings[19] + typeName.getValue());

        if (_internalParser.depth() != 1)
            throw new PdfParseException(_strings[17] + _internalParser.depth());
        
        item = _internalParser.pop();
        if (item.getType() != PdfObjectType.DICTIONARY)
            throw new PdfParseException(_strings[14] + item.getType().toString());
        return item;
    }

    public final boolean getWasIncorrectVersion()
    {
        return _wasIncorrectVersion;
    }

    public final void setWasIncorrectVersion(boolean value)
    {
        _wasIncorrectVersion = value;
    }

 // {{ BEGIN GENERATED STRINGS
 private static final String[] _strings = new String[26];
 static
 {
  String[] strings = _strings;
  int index = 0;
  String curString = "";
  int curOp = -1;
  outer:
  while(true)
  {
   int nextOp = -1;
   int d = 0;
   char[] buf = curString.toCharArray();
   int curChar = 0;
   int end = buf.length;
   // a one-char string gets its char decoded before any bounds check
   boolean skipCheck = end == 1;
   boolean done = false;
  while(true)
  {
   if(!done)
   {
    if(!skipCheck && end <= curChar)
     done = true;
    else
    {
    skipCheck = false;
    switch(d%5)
    {
    case 0:
     nextOp = 52;break;
    case 1:
     nextOp = 107;break;
    case 2:
     nextOp = 101;break;
    case 3:
     nextOp = 45;break;
    default:
     nextOp = 106;break;
    }
    buf[curChar] = (char)(buf[curChar] ^ nextOp);
    d++;
    curChar++;
    continue;
    }
   }
   else
   {
   curString = new String(buf).intern();
   switch(curOp)
   {
   case 0:
    strings[index] = curString;
    index = 2;
    curString = "";
    curOp = 1;
    continue outer;
   case 1:
    strings[index] = curString;
    index = 3;
    curString = "";
    curOp = 2;
    continue outer;
   case 2:
    strings[index] = curString;
    index = 4;
    curString = "";
    curOp = 3;
    continue outer;
   case 3:
    strings[index] = curString;
    index = 5;
    curString = "";
    curOp = 4;
    continue outer;
   case 4:
    strings[index] = curString;
    index = 6;
    curString = "";
    curOp = 5;
    continue outer;
   case 5:
    strings[index] = curString;
    index = 7;
    curString = "";
    curOp = 6;
    continue outer;
   case 6:
    strings[index] = curString;
    index = 8;
    curString = "";
    curOp = 7;
    continue outer;
   case 7:
    strings[index] = curString;
    index = 9;
    curString = "";
    curOp = 8;
    continue outer;
   case 8:
    strings[index] = curString;
    index = 10;
    curString = "";
    curOp = 9;
    continue outer;
   case 9:
    strings[index] = curString;
    index = 11;
    curString = "";
    curOp = 10;
    continue outer;
   case 10:
    strings[index] = curString;
    index = 12;
    curString = "";
    curOp = 11;
    continue outer;
   case 11:
    strings[index] = curString;
    index = 13;
    curString = "";
    curOp = 12;
    continue outer;
   case 12:
    strings[index] = curString;
    index = 14;
    curString = "";
    curOp = 13;
    continue outer;
   case 13:
    strings[index] = curString;
    index = 15;
    curString = "";
    curOp = 14;
    continue outer;
   case 14:
    strings[index] = curString;
    index = 16;
    curString = "";
    curOp = 15;
    continue outer;
   case 15:
    strings[index] = curString;
    index = 17;
    curString = "";
    curOp = 16;
    continue outer;
   case 16:
    strings[index] = curString;
    index = 18;
    curString = "";
    curOp = 17;
    continue outer;
   case 17:
    strings[index] = curString;
    index = 19;
    curString = "";
    curOp = 18;
    continue outer;
   case 18:
    strings[index] = curString;
    index = 20;
    curString = "";
    curOp = 19;
    continue outer;
   case 19:
    strings[index] = curString;
    index = 21;
    curString = "";
    curOp = 20;
    continue outer;
   case 20:
    strings[index] = curString;
    index = 22;
    curString = "";
    curOp = 21;
    continue outer;
   case 21:
    strings[index] = curString;
    index = 23;
    curString = "";
    curOp = 22;
    continue outer;
   case 22:
    strings[index] = curString;
    index = 24;
    curString = "";
    curOp = 23;
    continue outer;
   case 23:
    strings[index] = curString;
    index = 25;
    curString = "";
    curOp = 24;
    continue outer;
   case 24:
    strings[index] = curString;
    break outer;
   default:
    strings[index] = curString;
    index = 1;
    curString = "";
    curOp = 0;
    continue outer;
   }
   }
  }
  }
 }
 // }} END GENERATED STRINGS
}
