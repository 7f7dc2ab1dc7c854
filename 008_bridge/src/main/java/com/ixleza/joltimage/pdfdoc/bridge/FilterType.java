package com.ixleza.joltimage.pdfdoc.bridge;

/** How PixelRowStream maps an image's pixel bytes into the bytes a PDF image stream holds. */
enum FilterType {
    EXPECT_RGB, EXPECT_CMYK, EXPECT_GREYSCALE, PASS_THROUGH_TO_RGB, PASS_THROUGH, AUTO
}
