package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.midlevel.truetypeparser.TrueTypeFontParser;
import com.ixleza.products.AtalaInternal;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

/**
 * The FontManager helps manage the access of fonts in the system and provides a simple interface
 * to work with them.
 * <p>
 * Note: the pdf APIs will only support truetype fonts
 *
 */
@AtalaInternal
public class FontManager {
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
    };

    Object lock = new Object();
    private HashMap<String, String>  fontPaths;
    private ArrayList<String> directories;

    // strings are stored XOR-masked with a repeating five-character key
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 52;
                    break;
                case 1:
                    mask = 31;
                    break;
                case 2:
                    mask = 35;
                    break;
                case 3:
                    mask = 47;
                    break;
                default:
                    mask = 31;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        }
        return new String(chars).intern();
    }
    
    /**
     * Empty constructor that initializes all necessary data structures
     */
    public FontManager() {
            fontPaths = new HashMap<String, String>();
            directories = new ArrayList<String>();
    }
    
    /**
     * Initializes this instance and scans the font directories provided
     * 
     * 
     * @param rebuild  whether to scan directories for fonts.  If false,
     *                  no change to font path maps occur.
     * @param directories  Directories containing fonts that should be
     *                     included in the font path maps.
     * @exception  IllegalArgumentException  If directory set is null.
     *             
     */
    public FontManager(boolean rebuild, String... directories) {
        this();
        
        if (directories == null) {
            throw new IllegalArgumentException(STRINGS[11]);
        }
        
        for (String d : directories)
            this.addDirectory(d);
        
        if (rebuild)
           rebuildFontList();
    }    
    
    /**
     * Adds a directory to the list of directories that will be scanned in the path
     * 
     * @param directory	 A directory to add to the list of directories used for
     * 					 locating fonts.
     */
    public void addDirectory(String directory) {
        synchronized (lock) {
            if (!directories.contains(directory)) {
                directories.add(directory);
            }
        }
    }
    
    /**
     * Removes a directory from the list of directories that will be scanned in the path
     * 
     * @param directory		A directory to remove from the list of directories used for
     * 					 	locating fonts.
     */
    public void removeDirectory(String directory) {
        synchronized (lock) {
            if (directories.contains(directory)) {
                directories.remove(directory);
            }
        }
    }
    
    /**
     * Rebuilds the map of fonts located in the directories.  Returns a list of the fonts
     * that were successfully registered.
     * 
     * @return List of fonts that were added into the font manager's 
     *         registry
     */
    public List<String> rebuildFontList() {
        ArrayList<String> l;
        
        synchronized(lock) {
            l = new ArrayList<String>();
        
            fontPaths.clear();
            
            for (String d : directories)
                scanDirectory(d, l);
        }
        
        return l;
    }
    
    /*************************************
     **  Scanning functions for finding **
     **   and registering fonts         **
     *************************************/
    
    /**
     * Scans the fonts contained in the directory provided as parameter
     * 
     * @param directory   The directory to load fonts from
     * @param successfulLoads  List of fonts that were successfully added 
     *                         to the font hash map
     */
    private void scanDirectory(String directory, List<String> successfulLoads)  {
        File[] fontFiles;
        File dir = new File(directory);
        
        // look for all the files accepted by the font file filter
        fontFiles = dir.listFiles(new PdfFileNameFilter(this));
        if (fontFiles == null) {
            return;
        }
        
        for (File f : fontFiles) {
            // open/load the font
            try {
                FileImageInputStream fios = new FileImageInputStream(f);
                
                String fontName = registerFont(f.getAbsolutePath(), fios);
                
                if (fontName != null) {
                    successfulLoads.add(fontName);
                }
                
                fios.close();
            } catch (IOException e) {
                // no code since this is a suppressible exception
            }
        }
    }
    
    /**
     * registerFont
     * 
     * @param relativePath  path of the font file
     * @param fios  stream of the font file
     * @return  fontName if font registration was successful, null otherwise
     */
    private String registerFont(String relativePath, ImageInputStream fios) {
        // grab the font name from the truetype font file
        String fontName = readFontName(fios);

        if (fontName == null)
            return null;
        
        // keep track of the files that have been scanned in and
        // the fonts that they contain so we can lazy load them later
        if (fontPaths.containsKey(fontName) == true) {
            return null;
        } 
                    
        fontPaths.put(fontName, relativePath);
        return fontName;
    }
    
    /**
     * Reads the name of the font from the opentype file
     * 
     * @param fontFile  The opentype font file to extract name information from
     * @return the font name, or null if it cannot be read
     */
    private String readFontName(ImageInputStream fontFile) {
        try {
            TrueTypeFontParser parser = new TrueTypeFontParser();
            
            if (!parser.parse(fontFile))
                return null;
            
            // if the font does not have the required table, consider it not valid
            if (!parser.containsTableDirectory(STRINGS[1])) return null;
            
            if (parser.getFontFullName() != null) {
                return parser.getFontFullName().value;
            } else {
                if (parser.getFontFamily() == null) return null;
                if (parser.getFontSubfamily() == null || parser.getFontSubfamily().value.equals(STRINGS[0])) {
                    return parser.getFontFamily().value;
                } else {
                    return parser.getFontFamily().value + " " + parser.getFontSubfamily().value;
                }
            }
        } catch (IOException e) {
            return null;
        }
    }
    
    /*************************************
     **  Public Accessors               **
     *************************************/
    
    /**
     * Gets all of the directories in the path
     * 
     * @return a list of the directories contained in the path
     */
    public Iterable<String> getDirectories() {
        return directories;
    }

    /**
     * Gets the names of the fonts in the path
     * 
     * @return a list of the fonts (by name) that are loaded in the path
     */
    public Iterable<String> getFontNames() {
        return fontPaths.keySet();
    }

    /**
     * Gets the absolute paths of the fonts
     * 
     * @return a list of the absolute path to fonts located in the font path
     */
    public Iterable<String> getFontPaths() {
        return fontPaths.values();
    }
    
    /**
     * Gets the full path to the font of the name provided, null if none exists
     * 
     * @param name	name of the font to retrieve the full path of
     * @return	 full path to the font, or null if none found
     */
    public String getFontPath(String name) {
        return fontPaths.get(name);
    }
    
    /**
     * Gets the font manager for the Windows OS
     * 
     * @param fonts The font directory
     * @return The FontManager instance for the Windows OS
     */
    public static FontManager getWindowsFontManager(String fonts) {
        if(fonts == null)
            fonts = STRINGS[2];
        
        String fonts_path = System.getenv(STRINGS[4]);
        
        if (fonts_path == null) {
            String baseDir = System.getenv(STRINGS[3]);
            if (baseDir == null) {
                baseDir = STRINGS[6];
            }
            fonts_path = baseDir + STRINGS[5];
        }
        
        fonts_path += "" + fonts;
        
        return new FontManager(true, fonts_path);
    }
    
    /**
     * Gets the font manager for the Windows font directory
     *  
     * @return The FontManager instance for the Windows OS
     */
    public static FontManager getWindowsFontManager() {
        return getWindowsFontManager(null);
    }
    
    /**
     * Gets the font manager for the Linux OS
     * 
     * @return The FontManager instance for the Linux OS
     */
    public static FontManager getLinuxFontManager() {
        return new FontManager(true, STRINGS[13], STRINGS[12]);
    }
    
    /**
     * Gets the font manager for the Linux OS
     * 
     * @param defaultFonts true to start from an empty directory list, false to start 
     * from the default font directories
     * @param directories The font directories to implement <br><br>
     * The specified directories are added to the directories the manager starts with.
     * 
     * @return The FontManager instance for the Linux OS
     */
    public static FontManager getLinuxFontManager(boolean defaultFonts, String... directories) {
        FontManager fm;
        
        if(defaultFonts)
            fm = new FontManager();
        else
            fm = new FontManager(false, STRINGS[7], STRINGS[8]);
        
        for(String d : directories)
            fm.addDirectory(STRINGS[10] + d + STRINGS[9]);
        
        fm.rebuildFontList();
        
        return fm;
    }
}
