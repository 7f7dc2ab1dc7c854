package org.jpedal.examples.images;

import com.ixleza.pdfdoc.midlevel.StringResolver;

import java.io.File;
import java.io.InputStream;
import java.util.ResourceBundle;

import org.jpedal.CommandContext;
import org.jpedal.PdfDecoder;
import org.jpedal.exception.PdfException;
import org.jpedal.objects.PageData;
import org.jpedal.utils.TextUtils;

/**
 * allows access to PDFs as images
 */
abstract class AbstractImageReader {

	/** raw data for processing */
	byte[] rawData;
	
    /** flag to show open */
	boolean opened;
	
	/** flag to record last page decoded */
    private int currentPage = -1;
    
    /** page data of the last decoded page */
    PageData pageData;
    
	String errorMessage;
	
	/** holds name of file */
	String fileName;
	
	/** holds base name of file - ie without suffix */
	String baseName;
	
	/** output folder */
	String outputFolder;
	
	/** used to decode the pdf file */
	CommandContext decoder;
	
	/** file separator for platform */
	static final String fileSeparator;
	
	/** flag to show type of source data */
	ImageSourceType sourceType;
	
	/** optional password for encrypted files */
	String password;
	
	/** path to file or folder */
	String path;

	/** input stream to read the pdf from */
	InputStream stream;

	private static final String[] strings;

	/** decodes the obfuscated string table */
	static {
		String[] encoded = {
			"", "", "", "", "", "", "",
			"", "", "", "", "", "", "",
			"", "", "", "", "", "", ""
		};
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			decoded[i] = decode(encoded[i]);
		}
		strings = decoded;
		fileSeparator = System.getProperty(decode(""));
	}

	/** reverses the xor applied to each character of an obfuscated string */
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 38;
					break;
				case 1: key = 92;
					break;
				case 2: key = 126;
					break;
				case 3: key = 14;
					break;
				default: key = 2;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * show file cannot be accessed as image
	 */
	void notSupported(String file)throws PdfException {
		throw new UnsupportedOperationException(strings[8]);
	}

	
	/**
	 * set pdf file or folder to access via image calls
	 */
	public AbstractImageReader(String file) {
	    
	    fileName=strings[2];
	    baseName=strings[1];
	    sourceType=ImageSourceType.IMAGES;
	    outputFolder=System.getProperty(strings[0]);
		
		this.path = file;
	}
	
	/**
	 * set pdf byte[] set for processing
	 */
	public AbstractImageReader(byte[] data) {
		
		fileName=strings[20];
	    baseName=strings[18];
	    sourceType=ImageSourceType.IMAGES;
	    outputFolder=System.getProperty(strings[19]);
		
		this.rawData = data;
	}

	/**
	 * set pdf stream set for processing
	 */
	public AbstractImageReader(InputStream stream) {

		fileName = strings[9];
		baseName = strings[11];
		sourceType = ImageSourceType.IMAGES;
		outputFolder = System.getProperty(strings[10]);

		this.stream = stream;
	}
	
	/**set password for encrypted files*/
	public void setPassword(String password){
		
		this.password = password;
	}
	
	/**setup resources and decoder*/
	void init(){
        try {
        	
        	/**load resource bundle*/
			TextUtils.setBundle(ResourceBundle.getBundle(StringResolver.resolve(strings[16])));
						        	        	
		} catch (Exception e) {
			e.printStackTrace();
			
			System.out.println(strings[15]);
		}  	

		decoder=new PdfDecoder(false);
			    		
		//set default flags as needed
		switch(sourceType){
		
		case FOLDER:
			
			String RIP=System.getProperty(strings[17]);
			
			if (RIP==null)
				decoder.setRenderMode(1030);
			else
				decoder.setRenderMode(1286);
						
			break;
			
		case IMAGES:
			decoder.setDisplayView(36,1.0f);
			decoder.setDisplayFlag(false);
			
			break;
			
		case PDF:
			decoder.setDisplayFlag(true);
			
			break;
		}
		
		//ensure separator
		try{
			if(!outputFolder.endsWith(fileSeparator))
				outputFolder=outputFolder+fileSeparator;
		}catch(Exception e){
			throw e;
		}
	}	
	
	
	/**
	 * decode this page
	 *
	 */
	void loadPage(int pageNumber) throws PdfException{
	
		if (pageNumber != currentPage) {

			decoder.flushObjectValues(true);

            try {
                decoder.decodePage(pageNumber);
            } catch (Exception e) {
                throw new PdfException(e.getMessage());
            }

			pageData = decoder.getPageData();

			currentPage=pageNumber;
		}
	}
	
	/** get number of pages in this pdf object */
	public int getPageCount() {
		return decoder.getPageCount();
	}

	/**
	 * Open the PDF from the path, byte[] or InputStream that was set.
	 *
	 * @exception PdfException if the PDF cannot be opened
	 * @return true once the PDF has been opened
	 */
	@SuppressWarnings("UnusedReturnValue")
	public boolean open() throws PdfException{

		opened =false;

		currentPage=-1;
			
			/**set name for pdf resource*/
			if(path!=null){
				int p=path.lastIndexOf(fileSeparator);
				
				try{
					if(p!=-1){ //ensure valid name
						baseName=path.substring(p + 1, path.length()-4);
					}
				}catch(Exception e){
					throw e;
				}
			}
		
		try {
			if(path!=null){

				if(password==null)
					decoder.openPdfFile(path);
				else
					decoder.openPdfFile(path,password);
				
			}else if(rawData!=null){
				
				if(password==null)
					decoder.openPdfArray(rawData);
				else
					decoder.openPdfArray(rawData,password);
				
			}else if(stream!=null){

				if(password==null)
					decoder.openPdfFileFromInputStream(stream,false);
				else
					decoder.openPdfFileFromInputStream(stream,false,password);				
			}

			if (decoder.isEncrypted()) {
				if ((!decoder.isPasswordSupplied())&& (!decoder.isExtractionAllowed())) {

					if(!decoder.isExtractionAllowed())
						throw new PdfException(strings[14]);
					
					/**if no password provided*/
					if(password==null)
						throw new PdfException(strings[13]);

					if (password!=null)
					 throw new PdfException(strings[12] +password);
				}
			}

			opened = true;

		} catch (Exception ee) {
			throw new PdfException(ee.getMessage());
		}

		return opened;
	}
	
	/** close PDF and tidy up*/
	@SuppressWarnings("UnusedDeclaration")
	public void close() {
		
		if(decoder!=null) {
            /**clear decode objects*/
			if(decoder.isOpen()){
				decoder.flushObjectValues(true);
				decoder.closePdfFile();
			}
		}
	}
	
	/**
	 * open a folder as PDF
	 */
	void openDirectory(String dir) throws PdfException{
		
		try{
			if(dir.toLowerCase().endsWith(strings[3])){
				notSupported(dir);
				
				return;
			}
		}catch(Exception e){
			throw e;
		}
		
		try{
			
			//ensure ends with separator
			if(!dir.endsWith("") && !dir.endsWith(""))
				dir=dir+fileSeparator;
			
		}catch(Exception e){
			throw e;
		}
		
		/**
		 * ensure valid dir name
		 */
		File direc2 = new File(dir);if(!direc2.isDirectory()){
			throw new PdfException(strings[4]+dir);
		}
		
		//check directory exists
		File direc = null;
		
		String[] fileList=null;
		
		try{
			direc = new File(dir);
			
			if(!direc.isDirectory()){
				System.err.println(dir+strings[5]);
			}else{
				fileList=direc.list();
			}
			
		}catch(Exception e){
			throw new PdfException(strings[6]+e.getMessage());
		}
		
		//handle matching files in directory
		for(String file : fileList){
			try{
				if(file.toLowerCase().endsWith(strings[7])){
					path=dir+file;
					notSupported(dir+file);
				}
			}catch(Exception e){
				throw e;
			}
		}
	}
}
