package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.codec.ImageInfo;
import com.ixleza.imaging.codec.TiffDecoder;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * <b>TiffDocument</b> represents a TIFF page collection that is
 * associated with an <code>ImageInputStream</code>. Using
 * <code>TiffDocument</code> one can add pages from disparate
 * <code>ImageInputStream</code> to create a unified device independent
 * TIFF page collection.
 */

public class TiffDocument
{
    /**
     * Creates a new instance of <code>TiffDocument</code> with the specified 
     * <code>ImageInputStream</code> stream.
     * @param stream Input stream to read from.
     * @see ImageInputStream
     * @throws IllegalArgumentException The parameter
     *  <i>stream</i> is <code>null</code>.
     * @throws IllegalArgumentException The parameter
     *  <i>stream</i> does not reference a TIFF image.
     * @throws IOException An I/O error occurred.
     */
    public TiffDocument(ImageInputStream stream)
        throws IOException
    {
        //check the license to make sure this is OK to run
        ImagingProduct.checkLicense();
        
        if(stream == null)
        {
            throw new IllegalArgumentException(s_messages[2]);
        }
        
        // verify this is a valid file format
        if(checkFormat(stream) == false)
            throw new IllegalArgumentException(s_messages[1]);
         
        m_stream = stream;
        loadPages();        
    }
    
    /**
     * Creates a new instance of <code>TiffDocument</code> with the specified 
     * data source.
     * @param dataSource Data source to read from.
     * @see ImageInputStream
     * @throws IllegalArgumentException The parameter
     *  <i>dataSource</i> is <code>null</code>.
     * @throws IllegalArgumentException The parameter
     *  <i>dataSource</i> does not reference a TIFF image.
     * @throws IOException An I/O error occurred.
     */
    public TiffDocument(String dataSource)
        throws IOException
    {
        //check the license to make sure this is OK to run
        ImagingProduct.checkLicense();
        
        if(dataSource == null)
        {
            throw new IllegalArgumentException(s_messages[15]);
        }
        
        m_stream = new FileImageInputStream(new File(dataSource));
        // verify this is a valid file format
        if(checkFormat(m_stream) == false)
        {
            m_stream.close();
            throw new IllegalArgumentException(s_messages[16]);
        }
        
        loadPages();        
    }
    
    /**
     * Creates a new instance of <code>TiffDocument</code>.
     */
    public TiffDocument()
    {
        //check the license to make sure this is OK to run
        ImagingProduct.checkLicense();
    }
    
    /**
     * Gets the collection of <code>TiffPage</code> associated with
     * <code>this</code>.
     * @return <code>TiffPageCollection</code> containing all of
     *  <code>TiffPage</code> from <code>this</code>.
     */
    public final TiffPageCollection getPages()
    {
        return m_pages;
    }

    /** 
     * Determine if the specified <code>ImageOutputStream</code> is valid
     * for this <code>TiffDocument</code>.  In order to ensure TIFF page
     * data references are not lost, <code>this</code> object must be given
     * an <code>ImageOutputStream</code> that is not referenced by any of the
     * existing <code>TiffPages</code> that <code>this</code> contains.
     * @param stream ImageOutputStream being requested as a destination to a 
     *  <code>TiffDocument.save(ImageOutputStream)</code> request.
     * @return Returns <code>true</code> if the specified 
     * <code>ImageOutputStream</code> is valid for this 
     * <code>TiffDocument</code>; otherwise <code>false</code>
     */
    public final boolean validOutputStream(ImageOutputStream stream)
    {
        // check to see if the stream is used by one of the pages in this 
        // document.  If it is, the new TIFF page collection would
        // reference the old one and partially flush to the same stream.
        if(stream == null)
            return false;
            
        for(TiffPage page: m_pages)
        {
            if(page.getStream() == stream)
                return false;
        }
        return true;    
    }
    
    /**
     * Saves the pages referencing this <code>TiffDocument</code> onto 
     * the specified <code>ImageOutputStream</code>.
     * @param stream An ImageOutputStream to save the TIFF pages out as
     *  a TIFF data stream.
     * @throws IllegalArgumentException The parameter <i>stream</i> is
     *  <code>null</code>.
     * @throws IllegalArgumentException The parameter <i>stream</i> is
     *  referenced by one of the pages of this document.
     * @throws IOException An I/O error has occurred.
     *  @see #validOutputStream
     */
    public final void save(ImageOutputStream stream) throws IOException
    {        
        if(stream == null)
            throw new IllegalArgumentException(s_messages[14]);
        
        if(!validOutputStream(stream))
        {
            throw new IllegalArgumentException(s_messages[13]);
        }
        
        // use a temporary tiff file to save everything to
        TiffFile tempFile = new TiffFile();
        
        //use a hashtable to cache processed streams
        Hashtable<ImageInputStream, TiffFile> streamFiles = new Hashtable<ImageInputStream, TiffFile>();
        for(TiffPage page: m_pages)
        {
            TiffFile file = (TiffFile)streamFiles.get(page.getStream());
            
            // if this isn't cached, load it up and 
            // cache the stream for later retrieval
            if(file == null)
            {
                file = new TiffFile();
                file.read(page.getStream());
                streamFiles.put(page.getStream(), file);
            }
            
            //now copy the page from the cached TIFF file to
            // our output file
            tempFile.getImages().add(file.getImages().get(page.getFrame()));
        }
        
        tempFile.save(stream);
        
    }
    
    
    /**
     * Saves the pages referencing this <code>TiffDocument</code> onto 
     * the specified TIFF file.
     * @param outputFile Path to the file to be written.
     * @throws FileNotFoundException <i>outputFile</i> can not be found.
     * @throws IOException An I/O error occurred.
     * @see #save(ImageOutputStream)
     */
    public final void save(String outputFile) 
        throws FileNotFoundException, IOException
    {
        FileImageOutputStream destination = new FileImageOutputStream(new File(outputFile));
        save(destination);
        destination.close();
    }
    
    /** 
     * Combines two or more TIFF page collections into a single output
     * <code>ImageOutputStream</code>
     * @param outStream <code>ImageOutputStream</code> responsible for writing
     *  all of the pages contained in <i>inputs</i>.
     * @param inputs Two or more <code>ImageInputStream</code> to combine into
     *  a single output <code>ImageOutputStream</code>.
     * @throws IllegalArgumentException The parameter <i>outStream</i> is
     *  <code>null</code>.
     * @throws IllegalArgumentException The parameter <i>inputs</i>[<i>i</i>] 
     *  is <code>null</code> at the position contained in <i>i</i>.
     * @throws IllegalArgumentException The parameter <i>inputs</i> contains
     *  less than 1 reference to an <code>ImageInputStream</code>.
     * @throws IllegalArgumentException One of the parameters in <i>inputs</i>
     *  does not reference a TIFF image.
     * @throws IOException An I/O error occurred.
     */
    public static void combine(ImageOutputStream outStream, ImageInputStream... inputs) 
        throws IOException
    {
            
        if(inputs == null)
            throw new IllegalArgumentException(s_messages[11]);
        
        if(outStream == null)
            throw new IllegalArgumentException(s_messages[10]);
        
        if(inputs.length < 1)
            throw new IllegalArgumentException(s_messages[12]);
        
        for(int ii = 0; ii < inputs.length; ii++)
        {
            if(inputs[ii] == null)
            {
                throw new IllegalArgumentException(s_messages[9] + ii + s_messages[8]);
            }
        }
        
        // load the first file into a TiffDocument
        TiffDocument collection = new TiffDocument(inputs[0]);
     
        // add the pages from the following files to this
        // document
        for(int ii = 1; ii < inputs.length; ii++)
        {
            TiffDocument currentDoc = new TiffDocument(inputs[ii]);
            collection.m_pages.add(currentDoc.m_pages);
        }
     
        // write out the resulting image
        collection.save(outStream);
    }
    
    /**
     * Combined two or more TIFF page collections into a single output
     * <code>ImageOutputStream</code>
     * @param outFile Destination TIFF image.
     * @param inFiles Two or more paths to TIFF images to combined
     *  into <i>outFile</i>.
     * @throws IllegalArgumentException The parameter <i>outFile</i> is
     *  <code>null</code>.
     * @throws IllegalArgumentException The parameter <i>inputs</i>[<i>i</i>] 
     *  is <code>null</code> at the position contained in <i>i</i>.
     * @throws IllegalArgumentException The parameter <i>inputs</i> contains
     *  less than 1 reference to an <code>ImageInputStream</code>.
     * @throws IllegalArgumentException One of the parameters in <i>inputs</i>
     *  does not reference a TIFF image.
     * @throws IOException An I/O error occurred.
     */
    public static void combine(String outFile, String ... inFiles) 
        throws IOException
    {
        if(outFile == null)
            throw new IllegalArgumentException(s_messages[0]);
        
        FileImageOutputStream destination = new FileImageOutputStream(new File(outFile));
        
        combine(destination, inFiles);
        
        destination.close();
    }
    
    /** 
     * Combines two or more TIFF page collections into a single output
     * <code>ImageOutputStream</code>
     * @param outStream <code>ImageOutputStream</code> responsible for writing
     *  all of the pages contained in <i>inputs</i>.
     * @param inputs Two or more data sources into a single output
     *  <code>ImageOutputStream</code>.
     * @throws IllegalArgumentException The parameter <i>outStream</i> is
     *  <code>null</code>.
     * @throws IllegalArgumentException The parameter <i>inputs</i>[<i>i</i>] 
     *  is <code>null</code> at the position contained in <i>i</i>.
     * @throws IllegalArgumentException The parameter <i>inputs</i> contains
     *  less than 1 reference to an <code>ImageInputStream</code>.
     * @throws IllegalArgumentException One of the parameters in <i>inputs</i>
     *  does not reference a TIFF image.
     * @throws IOException An I/O error occurred.
     */
    public static void combine(ImageOutputStream outStream, String ... inputs) 
        throws IOException
    {
            
        if(inputs == null)
            throw new IllegalArgumentException(s_messages[7]);
                
        if(outStream == null)
            throw new IllegalArgumentException(s_messages[3]);
        
        if(inputs.length < 1)
            throw new IllegalArgumentException(s_messages[4]);
        
        for(int ii = 0; ii < inputs.length; ii++)
        {
            if(inputs[ii] == null)
            {
                throw new IllegalArgumentException(s_messages[5] + ii + s_messages[6]);
            }
        }
        
        ImageInputStream[] files = new ImageInputStream[inputs.length];
        
        try
        {
            // open the inputs inside the try so they are closed below
            for(int ii = 0; ii < inputs.length; ii++)
            {
                files[ii] = new FileImageInputStream(new File(inputs[ii]));
            }
         
            // let the working function do it's job
            combine(outStream, files);    

        }
        finally
        {
            // close any files that were opened above
            for(int ii = 0; ii < files.length; ii++)
            {
                if(files[ii] != null)
                    files[ii].close();
            }
        }
    }
    
    private void loadPages() throws IOException
    {
        TiffDecoder tiffDecoder = new TiffDecoder();
        int frameCount = tiffDecoder.getFrameCount(m_stream);
        
        // for each frame, add a page to the collection
        for(int ii = 0; ii < frameCount; ii++)
        {
            // get the image info for the current frame
            ImageInfo info = tiffDecoder.getImageInfo(m_stream, ii);
            
            // create the TiffPage for this frame
            TiffPage newPage = new TiffPage(m_stream, ii, info.getSize(), info.getPixelFormat(), info.getResolution()); 
                    
            // add the page to the collection
            m_pages.add(newPage);
        }
    }
    
    private final boolean checkFormat(ImageInputStream stream) throws IOException
    {
        TiffDecoder decoder = new TiffDecoder();
        boolean result = decoder.isValidFormat(stream);
        
        stream.seek(0);
        
        return result;
    }
    
   private ImageInputStream m_stream;
   private TiffPageCollection m_pages = new TiffPageCollection(); 
    
    private static final String[] s_messages = decodeStrings(
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        ""
    );

    // strings are stored XOR-encoded and decoded once when the class loads
    private static String[] decodeStrings(String... encoded)
    {
        String[] decoded = new String[encoded.length];
        for(int ii = 0; ii < encoded.length; ii++)
        {
            char[] chars = encoded[ii].toCharArray();
            for(int jj = 0; jj < chars.length; jj++)
            {
                int mask;
                switch(jj % 5)
                {
                    case 0:
                        mask = 103;
                        break;
                    case 1:
                        mask = 54;
                        break;
                    case 2:
                        mask = 125;
                        break;
                    case 3:
                        mask = 119;
                        break;
                    default:
                        mask = 87;
                        break;
                }
                chars[jj] = (char)(chars[jj] ^ mask);
            }
            decoded[ii] = new String(chars).intern();
        }
        return decoded;
    }
}
