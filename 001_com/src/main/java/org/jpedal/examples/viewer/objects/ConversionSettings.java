package org.jpedal.examples.viewer.objects;

import java.io.File;

public class ConversionSettings {

    //Whether to output each page as a separate file or embed all into one
    private boolean separateOutput;

    //A string specified by the user that represents a valid file path
    private String inputPath;

    //The input file
    private File inputFile;

    //A string specified by the user that represents a valid file path
    private String outputPath;

    //The output file
    private File outputFile;

    //If separate pages is enabled then a directory is used
    private String outputDirectory;

    /** output file name */
    private String outputName;

    //Whether to compress or not
    private boolean compress;

    //Suffix of the output files
    private String outputSuffix;

    //Page to extract
    private int pageIndex;

    //Whether to encrypt or not
    private boolean encrypt;

    //Main password
    private char[] password;

    // Owner password.
    private char[] ownerPassword;

    // User password.
    private char[] userPassword;

    private char[] keyBytes;

    private char[] secondaryKey;

    //The title to set for this document
    private String title;

    /** resolution of image */
    private int resolution;

    private int quality;

    /** crop bounds */
    float left,top,right,bottom;

    //Whether to overwrite the previous file or not
    private boolean overwrite;

    /** flag to show parameters valid for run */
    private boolean valid;

    /** error to display when called */
    private String statusMessage;
    private boolean ignoreErrors;

    /**
     * Returns whether to output as separate pages
     */
    public boolean getSeparateOutput() {
        return separateOutput;
    }

    /**
     * Sets whether to output as separate pages
     */
    public void setSeparateOutput(final boolean separateOutput) {
        this.separateOutput = separateOutput;
    }

    /**
     * Sets the path to the input file
     */
    public void setInputPath(final String inputPath) {
        this.inputPath = inputPath;
    }

    /**
     * Returns the path to the input file
     */
    public String getInputPath() {
        return this.inputPath;
    }

    /**
     * Returns a file object representing the input file/directory
     */
    public File getInputFile() {
        return this.inputFile;
    }

    /**
     * Sets the path to the output file
     */
    public void setOutputPath(final String outputPath) {
        this.outputPath = outputPath;
    }

    /**
     * Returns the path to the output file
     */
    public String getOutputPath() {
        return this.outputPath;
    }

    public File getOutputFile() {
        return this.outputFile;
    }

    /**
     * Sets the path to the output direcotry
     */
    public void setOutputDirectory(final String outputDirectory) {
        this.outputDirectory = outputDirectory;
    }

    /**
     * Returns the path to the output directory (if separate)
     */
    public String getOutputDirectory() {
        return this.outputDirectory;
    }

    /**
     * Gets owner password.
     */
    public char[] getOwnerPassword() {
        return ownerPassword;
    }

    /**
     * Sets owner password.
     */
    public void setOwnerPassword(final char[] ownerPassword) {
        this.ownerPassword = ownerPassword;
    }

    /**
     * Returns the filename to save as
     */
    public String getOutputName() {
        return this.outputName;
    }

    /**
     * Sets the filename to save as
     */
    public void setOutputName(final String outputName) {
        this.outputName = outputName;
    }

    /**
     * Gets user password.
     */
    public char[] getUserPassword() {
        return userPassword;
    }

    /**
     * Sets user password.
     */
    public void setUserPassword(final char[] userPassword) {
        this.userPassword = userPassword;
    }

    /**
     * Sets the main password for this file
     */
    public void setPassword(final char[] password) {
        this.password = password;
    }

    /**
     * Returns the main password for this file
     */
    public char[] getPassword() {
        return this.password;
    }

    /**
     * Returns whether to compress or not
     */
    public boolean getCompress() {
        return this.compress;
    }

    /**
     * Sets whether to compress or not
     */
    public void setCompress(final boolean compress) {
        this.compress = compress;
    }

    /**
     * Returns the output suffix
     */
    public String getOutputSuffix() {
        return this.outputSuffix;
    }

    /**
     * Sets the output suffix
     */
    public void setOutputSuffix(final String outputSuffix) {
        this.outputSuffix = outputSuffix;
    }

    /**
     * Sets the page index to extract
     */
    public void setPageIndex(final int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Returns the page index to extract
     */
    public int getPageIndex() {
        return this.pageIndex;
    }

    /**
     * Sets whether to encrypt the output file or not
     */
    public void setEncrypt(final boolean encrypt) {
        this.encrypt = encrypt;
    }

    /**
     * Returns whether to encrypt the output file or not
     */
    public boolean getEncrypt() {
        return this.encrypt;
    }

    /**
     * Sets the key bytes for this file
     */
    public void setKeyBytes(final char[] keyBytes) {
        this.keyBytes = keyBytes;
    }

    /**
     * Returns the key bytes for this file
     */
    public char[] getKeyBytes() {
        return this.keyBytes;
    }

    /**
     * Sets the secondary key for this file
     */
    public void setSecondaryKey(final char[] secondaryKey) {
        this.secondaryKey = secondaryKey;
    }

    /**
     * Returns the secondary key for this file
     */
    public char[] getSecondaryKey() {
        return this.secondaryKey;
    }

    /**
     * Sets the title to set for this file
     */
    public void setTitle(final String title) {
        this.title = title;
    }

    /**
     * Returns the title to set for this file
     */
    public String getTitle() {
        return this.title;
    }


    /**
     * Sets the resolution
     */
    public void setResolution(final int resolution) {
        this.resolution = resolution;
    }

    public int getResolution() {
        return resolution;
    }

    /**
     * Returns true if inputs are valid
     */
    public boolean validate() {
        this.inputFile = new File(inputPath);
        if (!this.inputFile.exists() && !this.inputFile.isDirectory()) {
            //The input file does not exist
            this.statusMessage = strings[0];
            this.valid = false;
            return false; //Failed
        }

        if(!separateOutput) {
            this.outputFile = new File(outputPath);
            if (this.outputFile.isDirectory()) {
                this.statusMessage = strings[1];
                this.valid = false;
                return false; //Failed
            }
        }

        this.valid = true;
        return true; //Passed
    }

    /**
     * Returns the overwrite setting
     */
    public boolean getOverwrite() {
        return this.overwrite;
    }

    /**
     * Sets the overwrite setting
     */
    public void setOverwrite(final boolean overwrite) {
        this.overwrite = overwrite;
    }

    /**
     * Returns the current settings, or the error message if they are not valid
     */
    @Override
    public String toString() {
        if(this.valid) {
            String s = strings[9] + this.inputFile.getAbsolutePath() + '\n';
            if(this.separateOutput) {
                s += strings[3] + this.outputDirectory + '\n' + strings[2] + this.outputName + '\n';
            }else  {
                s += strings[4] + this.outputPath + '\n';
            }

            s += strings[8] + this.outputSuffix + strings[11] + strings[10] + this.title + '\n';

            if(getCompress()) {
                s += strings[5];
            }

            if(getEncrypt()) {
                s += strings[7];
            }

            if(pageIndex!=-1) {
                s += strings[6];
            }

            return s;
        }else {
            return this.statusMessage;
        }

    }



    /**
     * set bounds
     * @param x1 Rectangle x1
     * @param y1 Rectangle y1
     * @param x2 Rectangle x2
     * @param y2 Rectangle y2
     */
    public void setBounds(float x1, float y1, float x2, float y2) {
        if(x1<x2){
            left=x1;
            right=x2;
        }else{
            right=x1;
            left=x2;
        }

        if(y1<y2){
            top=y1;
            bottom=y2;
        }else{
            bottom=y1;
            top=y2;
        }
    }

    /**
     * get bounds
     * @return float left, top, right, bottom
     */
    public float[] getBounds() {
        return new float[] {left,top,right,bottom};
    }


    public int getQuality() {
        return quality;
    }

    public void setQuality(final int quality) {
        this.quality = quality;
    }

    /**
     * Public method to set the ignoreErrors flag to 'ignore': true or 'do not ignore' false
     * @param status
     */
    public void setIgnoreErrors(final boolean status) {
        this.ignoreErrors = status;
    }

    /**
     * Gets the ignoreErrors flag
     */
    public boolean getIgnoreErrors() {
        return this.ignoreErrors;
    }

    private static final String[] strings;

    static {
        strings = new String[] {
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode("")
        };
    }

    // each character is XORed with a repeating five-value mask
    private static String decode(final String encoded) {
        final char[] data = encoded.toCharArray();
        for (int offset = 0; offset < data.length; offset++) {
            final int mask;
            switch (offset % 5) {
                case 0:
                    mask = 39;
                    break;
                case 1:
                    mask = 121;
                    break;
                case 2:
                    mask = 53;
                    break;
                case 3:
                    mask = 80;
                    break;
                default:
                    mask = 40;
                    break;
            }
            data[offset] = (char) (data[offset] ^ mask);
        }
        return new String(data).intern();
    }
}
