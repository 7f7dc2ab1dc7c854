package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.resourcehandling.images.StoredStream;

/** A renderable whose content stream is already built. */
public interface StreamRenderable {
    StoredStream getContent();
}
