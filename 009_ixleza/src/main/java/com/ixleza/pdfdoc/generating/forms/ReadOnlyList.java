/*
 * Wraps an ArrayList with List-like methods, plus a read-only flag that blocks mutating calls and
 * a dirty flag that records them. Each mutating method first marks the list dirty, then calls
 * ensureWritable, then delegates to the pool; read methods delegate straight to it. Callers of
 * mutators must handle the checked Exception.
 */
package com.ixleza.pdfdoc.generating.forms;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/** Provides a light list implementation that may be easily locked out for writing.
 * Its methods mirror those of {@link java.util.List}.
 */
class ReadOnlyList<T>
{

    /** Creates a new instance of <tt>ReadOnlyList<T></tt>.
     *
     */
    public ReadOnlyList()
    {
        _readOnly = false;
        _dirty = false;
    }

    public boolean getIsReadOnly()
    {
        return _readOnly;
    }
    /**
     * Changing the lock does not touch the dirty flag; clearing that needs a separate
     * setIsDirty(false).
     */
    public void setIsReadOnly(boolean value)
    {
        _readOnly = value;
    }

    public boolean getIsDirty()
    {
        return _dirty;
    }
    public void setIsDirty(boolean value)
    {
        _dirty = value;
    }

    /**
     * Throws when the read-only flag is set; every mutator calls this before touching the pool, so
     * a locked list keeps its contents.
     */
    private void ensureWritable() throws Exception
    {
        if (getIsReadOnly())
            throw new Exception(_message);
    }

    public int size()
    {
        return _pool.size();
    }

    public boolean isEmpty()
    {
        return _pool.isEmpty();
    }

    public boolean contains(Object o)
    {
        return _pool.contains(o);
    }

    public Iterator<T> iterator()
    {
        return _pool.iterator();
    }

    public Object[] toArray()
    {
        return _pool.toArray();
    }

    public T[] toArray(T[] a)
    {
        return _pool.toArray(a);
    }

    public boolean add(T e) throws Exception
    {
        // Dirty is set before the writability check, so a rejected call still marks the list; for
        // example, after setIsReadOnly(true), add(x) throws, size is unchanged, and getIsDirty
        // returns true.
        setIsDirty(true);
        ensureWritable();
        return _pool.add(e);
    }

    public boolean remove(Object o) throws Exception
    {
        setIsDirty(true);
        ensureWritable();
        // Marks the list dirty even when the object is absent and nothing is removed.
        return _pool.remove(o);
    }

    public boolean containsAll(Collection<?> c)
    {
        return _pool.containsAll(c);
    }

    public boolean addAll(Collection<? extends T> c) throws Exception
    {
        setIsDirty(true);
        ensureWritable();
        return _pool.addAll(c);
    }

    public boolean addAll(int index, Collection<? extends T> c) throws Exception
    {
        setIsDirty(true);
        ensureWritable();
        return _pool.addAll(index, c);
    }

    public boolean removeAll(Collection<?> c) throws Exception
    {
        setIsDirty(true);
        ensureWritable();
        return _pool.removeAll(c);
    }

    public boolean retainAll(Collection<?> c) throws Exception
    {
        setIsDirty(true);
        ensureWritable();
        return _pool.retainAll(c);
    }

    /**
     * Marks the list dirty even when it is already empty.
     */
    public void clear() throws Exception
    {
        setIsDirty(true);
        ensureWritable();
        _pool.clear();
    }

    /**
     * Indices follow ArrayList rules; an index outside 0 to size()-1 throws
     * IndexOutOfBoundsException.
     */
    public T get(int index)
    {
        return _pool.get(index);
    }

    public T set(int index, T element) throws Exception
    {
        setIsDirty(true);
        ensureWritable();
        return _pool.set(index, element);
    }

    public void add(int index, T element) throws Exception
    {
        setIsDirty(true);
        ensureWritable();
        _pool.add(index, element);
    }

    public T remove(int index) throws Exception
    {
        setIsDirty(true);
        ensureWritable();
        return _pool.remove(index);
    }

    public int indexOf(Object o)
    {
        return _pool.indexOf(o);
    }

    public int lastIndexOf(Object o)
    {
        return _pool.lastIndexOf(o);
    }

    public ListIterator<T> listIterator()
    {
        return _pool.listIterator();
    }

    public ListIterator<T> listIterator(int index)
    {
        return _pool.listIterator(index);
    }

    public List<T> subList(int fromIndex, int toIndex)
    {
        return _pool.subList(fromIndex, toIndex);
    }

    /**
     * The backing ArrayList, created once per instance; every content method reads or writes it.
     */
    private List<T> _pool = new ArrayList<T>();
    private boolean _readOnly;
    private boolean _dirty;
    private static final String _message = "";
}
