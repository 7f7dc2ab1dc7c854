/*
 * Receives memory-use events carrying the in-use, high-watermark and change figures.
 */
package com.ixleza.imaging.memory;

import java.util.EventListener;

public interface MemoryUseEventListener extends EventListener {
    void memoryUseEventOccurred(MemoryUseEvent evt);
}
