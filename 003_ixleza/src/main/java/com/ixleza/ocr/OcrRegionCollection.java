package com.ixleza.ocr;

import com.ixleza.ocr.events.OcrPageElementEvent;
import com.ixleza.ocr.events.OcrPageElementEventListener;

/**
 * Represents a collection of ocr region objects
 */
public class OcrRegionCollection implements java.util.Collection<OcrRegion>, java.io.Serializable
{
	private static final long serialVersionUID = 1L;
	private java.util.ArrayList<OcrRegion> regions = new java.util.ArrayList<OcrRegion>();
	private javax.swing.event.EventListenerList listeners = new javax.swing.event.EventListenerList();
	private static final String NULL_ARRAY_MESSAGE;

	// Decodes the message used when copyTo gets a null array.
	static
	{
		char[] chars = "".toCharArray();
		for(int i=0; i<chars.length; i++)
		{
			int key;
			switch(i % 5)
			{
				case 0: key = 15; break;
				case 1: key = 34; break;
				case 2: key = 79; break;
				case 3: key = 60; break;
				default: key = 79; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		NULL_ARRAY_MESSAGE = new String(chars).intern();
	}

	/**
	 * Adds an item to the collection.
	 * @param item The value to add.
	 */
	public boolean add(OcrRegion item)
	{
		boolean b = regions.add(item);
		fireInsertComplete(regions.size() - 1, item);
		return b;
	}

	/**
	 * Adds elements in the specified collection to the end of the collection.
	 * @param collection The collection of elements to be added to the collection.
	 */
	public boolean addAll(java.util.Collection<? extends OcrRegion> collection)
	{
		return regions.addAll(collection);
	}

	/**
	 * Returns the element at a specified index.
	 * @param index The index at which to get the element.
	 */
	public OcrRegion get(int index)
	{
		return regions.get(index);
	}

	/**
	 * Removes all objects from a collection.
	 */
	public void clear()
	{
		regions.clear();
		fireClearComplete();
	}

	/**
	 * Determines whether an item is in the collection.
	 * @param item The object to locate in the collection.
	 */
	public boolean contains(Object item)
	{
		return regions.contains(item);
	}

	/**
	 * Determines whether all all objects in the specified collection is in
	 * the collection.
	 * @param collection A collection of objects to be checked for inclusion
	 * in the collection. The collection cannot be null, but it can contain
	 * one or more elements that are null.
	 */
	public boolean containsAll(java.util.Collection<?> collection)
	{
		return regions.containsAll(collection);
	}

	/**
	 * Returns true if the collection is empty
	 */
	public boolean isEmpty()
	{
		return regions.isEmpty();
	}

	/**
	 * Returns an interator for the collection
	 */
	public java.util.Iterator<OcrRegion> iterator()
	{
		return regions.iterator();
	}

	/**
	 * Removes the first occurence of a specific object from the collection.
	 * @param item The object to remove from the collection.
	 */
	public boolean remove(Object item)
	{
		int index = regions.indexOf(item);
		boolean b = regions.remove(item);
		if(b)
			fireRemoveComplete(index, item);
		return b;
	}

	/**
	 * Removes all elements in the specified collection from the collection.
	 * @param collection The collection of items to be removed from the list.
	 */
	public boolean removeAll(java.util.Collection<?> collection)
	{
		return regions.removeAll(collection);
	}

	/**
	 * Retains only the elements in the collection that are also in the specified collection.
	 * @param collection the collection to retain in collection.
	 */
	public boolean retainAll(java.util.Collection<?> collection)
	{
		return regions.retainAll(collection);
	}

	/**
	 * Returns the number of elements contained in the collection.
	 */
	public int size()
	{
		return regions.size();
	}

	/**
	 * Copies the elements of the collection to a new array.
	 */
	public Object[] toArray()
	{
		return regions.toArray();
	}

	/**
	 * Copies the elements of the collection to an array of a specifed type.
	 * @param array The array to copy to.
	 */
	public <T> T[] toArray(T[] array)
	{
		return regions.toArray(array);
	}

	/**
	 * Copies the elements of the collection, starting at arrayIndex, into the given array.
	 * @param array The array to copy to.
	 * @param arrayIndex The index in the collection at which copying starts.
	 */
	public void copyTo(OcrRegion[] array, int arrayIndex)
	{
		if(array == null)
		{
			throw new IllegalArgumentException(NULL_ARRAY_MESSAGE);
		}

		for(int i=arrayIndex, j=0; i<regions.size(); i++, j++)
		{
			if(j >= array.length)
				return;

			array[j] = regions.get(i);
		}
	}

	//region Events
	protected void fireClearComplete()
	{
		fireElementChanged(new OcrPageElementEvent(
			this, null,
			0, OcrPageElementAction.CLEAR));
	}

	protected void fireInsertComplete(int index, Object newItem)
	{
		fireElementChanged(new OcrPageElementEvent(this, newItem, index, OcrPageElementAction.INSERT));
	}

	protected void fireRemoveComplete(int index, Object oldItem)
	{
		fireElementChanged(new OcrPageElementEvent(
			this, oldItem, null,
			index, OcrPageElementAction.REMOVE));
	}

	protected void fireSetComplete(int index, Object oldItem, Object newItem)
	{
		fireElementChanged(new OcrPageElementEvent(
			this, oldItem, newItem,
			index, OcrPageElementAction.SET));
	}

	protected void fireElementChanged(OcrPageElementEvent eventArgs)
	{
		Object[] l = listeners.getListenerList();
		for(int i=l.length-2; i>=0; i-=2)
		{
			if(l[i] == OcrPageElementEventListener.class)
			{
				((OcrPageElementEventListener)l[i+1]).ocrPageElementEventOccurred(eventArgs);
			}
		}
	}

	/**
	 * Adds an event listener
	 * @param listener Event listener to add
	 */
	public final void addOcrPageElementEventListener(OcrPageElementEventListener listener)
	{
		listeners.add(OcrPageElementEventListener.class, listener);
	}

	/**
	 * Removes an event listener
	 * @param listener Event listener to remove
	 */
	public final void removeOcrPageElementEventListener(OcrPageElementEventListener listener)
	{
		listeners.remove(OcrPageElementEventListener.class, listener);
	}
	//#endregion Events
}
