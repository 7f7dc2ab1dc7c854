package com.ixleza.imaging;

/** Receives the progress of a long image operation; the codecs and commands pass it along. */
public interface ProgressEventHandler {
}
