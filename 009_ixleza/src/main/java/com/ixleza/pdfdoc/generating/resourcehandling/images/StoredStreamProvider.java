package com.ixleza.pdfdoc.generating.resourcehandling.images;

/** Makes the streams that compressed image data is stored in. */
public interface StoredStreamProvider {
    StoredStream makeStream();
}
