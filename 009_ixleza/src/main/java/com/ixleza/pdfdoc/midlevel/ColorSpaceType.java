package com.ixleza.pdfdoc.midlevel;

/** The colour spaces the writer tells apart, with their PDF names. */
public enum ColorSpaceType {
    NONE(""), DEVICE_RGB("DeviceRGB"), DEVICE_GRAY("DeviceGray"), DEVICE_CMYK("DeviceCMYK"), CAL_GRAY("CalGray"),
    INDEXED("Indexed"), ICC_BASED("ICCBased"), LAB("Lab"), CALRGB("CalRGB");

    private final String name;

    ColorSpaceType(String name) {
        this.name = name;
    }

    /**
     * nameString, not toString or name(), gives the PDF name: CALRGB gives CalRGB.
     */
    public String nameString() {
        return name;
    }
}
