package org.jpedal.examples.images;

/**
 * what an image reader reads its pages from
 */
public enum ImageSourceType {
    /**
     * declaration order fixes ordinal(): IMAGES 0, FOLDER 1, PDF 2
     */
    IMAGES, FOLDER, PDF
}
