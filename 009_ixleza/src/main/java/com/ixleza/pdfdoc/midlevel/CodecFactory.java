package com.ixleza.pdfdoc.midlevel;

/** Gives the encoder (a push stage) that writes a stream's data for one of its filters. */
public interface CodecFactory {
    PushStage getEncoder(FilterType filter);
}
