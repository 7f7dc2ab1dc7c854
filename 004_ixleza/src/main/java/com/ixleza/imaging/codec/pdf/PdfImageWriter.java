package com.ixleza.imaging.codec.pdf;

/** What writes the colour spaces of an image: the image itself. */
interface PdfImageWriter {
}
