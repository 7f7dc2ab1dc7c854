package com.ixleza.pdfdoc.generating.resourcehandling.images;

/** The settings of an image codec; codecs without settings use this class itself. */
public class PdfImageCodecDetails {
}
