package com.ixleza.imaging.codec;

/** Compression of the pages a TiffEncoder writes, with the JDK TIFF writer's name for it. */
public enum TiffCompression {
    /**
     * Each name must be one the JDK TIFF writer accepts as a compression type.
     */
    GROUP_4_FAX_ENCODING("CCITT T.6"),
    DEFLATE("Deflate");

    private final String typeName;

    TiffCompression(String typeName) {
        this.typeName = typeName;
    }

    String getTypeName() {
        return typeName;
    }
}
