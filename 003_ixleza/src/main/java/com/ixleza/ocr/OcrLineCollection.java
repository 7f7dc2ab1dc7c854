/*
 * Backs the list with an ArrayList and tells each listener after every change. AbstractList builds
 * add, addAll, removeAll, retainAll and iterator removal on the four mutators overridden here, so
 * those changes raise events too.
 */
package com.ixleza.ocr;

import com.ixleza.ocr.events.OcrPageElementEvent;
import com.ixleza.ocr.events.OcrPageElementEventListener;

import java.util.AbstractList;
import java.util.ArrayList;

import javax.swing.event.EventListenerList;

/**
 * The lines of a text region. Every insert, set, remove and clear, including those made
 * through addAll, removeAll, retainAll and the iterator, is told to the listeners.
 */
public class OcrLineCollection extends AbstractList<OcrLine> implements java.io.Serializable
{
	private static final long serialVersionUID = 1L;
	private final ArrayList<OcrLine> lines = new ArrayList<OcrLine>();
	private final EventListenerList listeners = new EventListenerList();

	public OcrLine get(int index)
	{
		return lines.get(index);
	}

	public int size()
	{
		return lines.size();
	}

	public void add(int index, OcrLine line)
	{
		lines.add(index, line);
		// The event fires after the insert, so listeners already find the line at index.
		fireElementChanged(new OcrPageElementEvent(this, line, index, OcrPageElementAction.INSERT));
	}

	public OcrLine set(int index, OcrLine line)
	{
		OcrLine old = lines.set(index, line);
		// A SET event carries both the replaced line and the new one.
		fireElementChanged(new OcrPageElementEvent(this, old, line, index, OcrPageElementAction.SET));
		return old;
	}

	public OcrLine remove(int index)
	{
		OcrLine old = lines.remove(index);
		fireElementChanged(new OcrPageElementEvent(this, old, null, index, OcrPageElementAction.REMOVE));
		return old;
	}

	public void clear()
	{
		lines.clear();
		// A CLEAR event names no removed lines: both elements are null and the index is 0.
		fireElementChanged(new OcrPageElementEvent(this, null, 0, OcrPageElementAction.CLEAR));
	}

	private void fireElementChanged(OcrPageElementEvent e)
	{
		// EventListenerList stores class and listener pairs in one array, so the loop steps back
		// two at a time and casts the listener half; the listener added last hears first.
		Object[] l = listeners.getListenerList();
		for(int i=l.length-2; i>=0; i-=2)
			((OcrPageElementEventListener)l[i+1]).ocrPageElementEventOccurred(e);
	}

	public final void addOcrPageElementEventListener(OcrPageElementEventListener listener)
	{
		listeners.add(OcrPageElementEventListener.class, listener);
	}

	public final void removeOcrPageElementEventListener(OcrPageElementEventListener listener)
	{
		listeners.remove(OcrPageElementEventListener.class, listener);
	}
}
