package com.ixleza.imaging.colormanagement.support;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.midlevel.iccparser.IccHeader;
import com.ixleza.pdfdoc.midlevel.iccparser.IccParser;

import java.io.IOException;
import java.util.EnumSet;

/**
 * 
 * <p>An object to define various parameters of an ICC Color Profile.  This class can be used to query a profile for attributes that helps
 * determine the appropriate transform to use with the profile.</p>
 *
 */
public class ICCProfileInfo {
    private ProfileClass profileClass;
    private ColorSpace colorSpace;
    private Platform platform;
    private RenderingIntent renderingIntent;
    private String version;
    private ColorSpace connectionColorSpace;
    private String manufacturer;
    private int model;
    private String creator;
    private EnumSet<ProfileFlags> flags;
    private String cmmType;
    private String description;

    private static final String[] strings = { decode(""), decode(""), decode("") };

    /**
     * Decodes an obfuscated string literal.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 38;
                    break;
                case 1:
                    mask = 4;
                    break;
                case 2:
                    mask = 105;
                    break;
                case 3:
                    mask = 52;
                    break;
                default:
                    mask = 9;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        }
        return new String(chars).intern();
    }

    private ICCProfileInfo() {
    }

    /**
	 * Gets the type of profile that this represents.  
	 * 
	 * @return Type of profile.
	 */
    public final ProfileClass getProfileClass() {
        return profileClass;
    }

    private final void setProfileClass(ProfileClass profileClass) {
        this.profileClass = profileClass;
    }

    /**
	 * Gets the color space for this profile.
	 * 
	 * @return Color space for the profile.
	 */
    public final ColorSpace getColorSpace() {
        return colorSpace;
    }

    private final void setColorSpace(ColorSpace colorSpace) {
        this.colorSpace = colorSpace;
    }

    /**
	 * Gets the platform for the profile.
	 * 
	 * @return Platform for the profile.
	 */
    public final Platform getPlatform() {
        return platform;
    }

    private final void setPlatform(Platform platform) {
        this.platform = platform;
    }

    /**
	 * Gets the rendering intent used for this profile.
	 * 
	 * @return Rendering intent
	 */
    public final RenderingIntent getRenderingIntent() {
        return renderingIntent;
    }

    private final void setRenderingIntent(RenderingIntent renderingIntent) {
        this.renderingIntent = renderingIntent;
    }

    /**
	 * Gets the string for the version of the ICC profile 
	 * 
	 * @return Version of the profile.
	 */
    public final String getVersion() {
        return version;
    }

    private final void setVersion(String version) {
        this.version = version;
    }

    /**
	 * Gets the connection color space for the profile
	 * 
	 * @return Connection color space
	 */
    public final ColorSpace getConnectionColorSpace() {
        return connectionColorSpace;
    }

    private final void setConnectionColorSpace(ColorSpace connectionColorSpace) {
        this.connectionColorSpace = connectionColorSpace;
    }

    /**
	 * Gets the manufacturer
	 * 
	 * @return Manufacturer of the profile or hardware that went into making the profile.
	 */
    public final String getManufacturer() {
        return manufacturer;
    }

    private final void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    /**
	 * Gets the model
	 * 
	 * @return Model of hardware if the profile has a hardware component
	 */
    public final int getModel() {
        return model;
    }

    private final void setModel(int model) {
        this.model = model;
    }

    /**
	 * Gets the creator.
	 * 
	 * @return Creator of the Profile
	 */
    public final String getCreator() {
        return creator;
    }

    private final void setCreator(String creator) {
        this.creator = creator;
    }

    /**
	 * Gets the flags used for CMM processing.  This indicates some functional attributes of the profile.
	 * 
	 * @return Set of CMM flags present for the profile
	 */
    public final EnumSet<ProfileFlags> getFlags() {
        return flags;
    }

    private final void setFlags(EnumSet<ProfileFlags> flags) {
        this.flags = flags;
    }

    /**
	 * Gets the CMM type.
	 * 
	 * @return CMM type used to compose the profile
	 */
    public final String getCmmType() {
        return cmmType;
    }

    private final void setCmmType(String cmmType) {
        this.cmmType = cmmType;
    }

    /**
	 * Gets the description of this ICC Color Profile.
	 * 
	 * @return Description of this ICC profile
	 */
    public final String getDescription() {
        return description;
    }

    private final void setDescription(String description) {
        this.description = description;
    }

    /**
	 * Create a new instance of the IccProfileInfo object from the contents of the byte array which
	 * represents the ICC profile.  The length of the byte array must be big enough to hold the profile
	 * data.
	 * The contents of the byte array is used to populate the class' fields.  Parameter cannot be null and 
	 * will result in an IllegalArgumentException being thrown.
	 * 
	 * @param buffer Byte array containing the profile data
	 * @return Instance of IccProfileInfo object, or null if the profile cannot be parsed
	 * @throws java.io.IOException An error occured reading data
	 */
    public static ICCProfileInfo fromBytes(byte[] buffer) throws IOException {

        if (buffer == null) {
            throw new IllegalArgumentException(strings[0]);
        }

        ByteArrayImageInputStream strm = new ByteArrayImageInputStream(buffer);
        try {
            IccParser parser = new IccParser();
            if (!parser.parse(strm)) {
                return null;
            }
            IccHeader hdr = parser.getHeader();
            if (hdr == null) {
                return null;
            }
            ICCProfileInfo prof = new ICCProfileInfo();
            prof.setProfileClass(ProfileClass.fromString(hdr.deviceClass));
            prof.setColorSpace(ColorSpace.fromString(hdr.colorSpace));
            prof.setPlatform(Platform.fromString(hdr.platform));
            prof.setRenderingIntent(RenderingIntent.fromInt(hdr.renderingIntent));
            prof.setVersion(formatVersion(hdr.version));
            prof.setConnectionColorSpace(ColorSpace.fromString(hdr.pcs));
            prof.setManufacturer(hdr.manufacturer);
            prof.setModel(hdr.model);
            prof.setCreator(hdr.creator);
            EnumSet<ProfileFlags> flags = EnumSet.noneOf(ProfileFlags.class);
            if ((hdr.flags & 1) != 0) {
                flags.add(ProfileFlags.EMBEDDED_PROFILE);
            }
            if ((hdr.flags & 2) != 0) {
                flags.add(ProfileFlags.DEPENDENT_ON_DATA);
            }
            prof.setFlags(flags);
            prof.setCmmType(hdr.CmmId);
            TagData tag = parser.getTagTable().get(strings[1], strm, TagData.class);
            if (tag == null) {
                return prof;
            }
            if (tag.description != null) {
                prof.setDescription(tag.description);
            }
            else if (tag.localizedDescription != null) {
                prof.setDescription(tag.localizedDescription);
            }
            return prof;
        }
        finally {
            strm.close();
        }
    }

    private static String formatVersion(int ver) {
        return String.format(strings[2], (ver & 0xff000000) >> 24,
                (ver & 0xf00000) >> 20,
                (ver & 0xf0000) >> 16);
    }

}
