package com.ixleza.imaging.colormanagement;

import java.awt.color.ColorSpace;
import com.ixleza.imaging.colormanagement.support.ICCProfileInfo;

import java.awt.color.ICC_Profile;
import java.io.IOException;

/** An ICC colour profile, kept as its bytes. */
public class ColorProfile {
  private final byte[] profileBytes;

  private ColorProfile(byte[] profileBytes) {
    this.profileBytes = profileBytes;
  }

  public static ColorProfile fromSrgb() {
    // The sRGB profile that ships with the JDK.
    return new ColorProfile(ICC_Profile.getInstance(ColorSpace.CS_sRGB).getData());
  }

  /** The profile's header information; null if the bytes cannot be read as a profile. */
  public ICCProfileInfo getProfileInfo() {
    try {
      // A malformed profile gives null rather than an exception.
      return ICCProfileInfo.fromBytes(profileBytes);
    } catch (IOException e) {
      return null;
    }
  }

  public byte[] getProfileBytes() {
    // A copy, so callers cannot change the profile's bytes.
    return profileBytes.clone();
  }
}
