/*
 * Carries one change to a collection: what happened, at which index, and the elements before and
 * after it. The four-argument constructor leaves oldElement null, as INSERT and CLEAR events use
 * it.
 */
package com.ixleza.ocr.events;

import com.ixleza.ocr.OcrPageElementAction;

import java.util.EventObject;

/** Tells that an element was inserted into, removed from, set in or cleared from a collection. */
public class OcrPageElementEvent extends EventObject
{
	private static final long serialVersionUID = 1L;
	/**
	 * Both elements are transient, so a serialized event drops them along with EventObject's
	 * transient source, and keeps only the index and action.
	 */
	private final transient Object oldElement;
	private final transient Object newElement;
	private final int index;
	private final OcrPageElementAction action;

	public OcrPageElementEvent(Object source, Object newElement, int index, OcrPageElementAction action)
	{
		this(source, null, newElement, index, action);
	}

	public OcrPageElementEvent(Object source, Object oldElement, Object newElement, int index,
		OcrPageElementAction action)
	{
		super(source);
		this.oldElement = oldElement;
		this.newElement = newElement;
		this.index = index;
		this.action = action;
	}

	public OcrPageElementAction getAction()
	{
		return action;
	}

	public Object getOldElement()
	{
		return oldElement;
	}

	public Object getNewElement()
	{
		return newElement;
	}

	public int getIndex()
	{
		return index;
	}
}
