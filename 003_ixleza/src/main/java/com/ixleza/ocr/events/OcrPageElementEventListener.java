/*
 * Callback interface through which code is told that an OcrPageElementEvent has occurred.
 */
package com.ixleza.ocr.events;

import java.util.EventListener;

public interface OcrPageElementEventListener extends EventListener
{
	void ocrPageElementEventOccurred(OcrPageElementEvent e);
}
