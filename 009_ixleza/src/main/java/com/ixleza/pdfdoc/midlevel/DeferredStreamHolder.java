package com.ixleza.pdfdoc.midlevel;

/** Stands for a stream made later: references are kept for the stream it gives. */
public interface DeferredStreamHolder {
    Object getDeferredStream();
}
