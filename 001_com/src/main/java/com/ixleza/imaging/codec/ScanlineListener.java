/*
 * A single-method callback that is handed each row event in turn.
 */
package com.ixleza.imaging.codec;

import java.util.EventListener;

public interface ScanlineListener extends EventListener {
    void scanlineEventOccurred(ScanlineEvent event);
}
