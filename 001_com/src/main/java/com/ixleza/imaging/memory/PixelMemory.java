/*
 * Base class for pixel storage that counts nested locks and hands out accessors, each holding one
 * lock until it is released. acquirePixelAccessor locks, asks the subclass for an accessor tied to
 * a release handler, and records it; accessorReleased forgets the accessor and undoes its lock.
 * The llLock and llUnlock hooks run only when the count leaves zero or returns to it. Disposal
 * releases outstanding accessors, drops remaining locks and marks the memory unavailable so later
 * lock calls fail, then lets the subclass free its resources.
 */
package com.ixleza.imaging.memory;

import com.ixleza.shared.Disposable;

import java.util.ArrayList;

public abstract class PixelMemory implements Cloneable, Disposable {
    public interface PixelAccessorReleasedReceiver {
        void accessorReleased(PixelAccessor accessor);
    }

    /**
     * Guards the accessors list; lockCount and available are guarded separately by lockMonitor.
     */
    private Object accessorLock = new Object();
    private boolean disposed = false;
    private ArrayList<PixelAccessor> accessors = new ArrayList<PixelAccessor>();
    private Object lockMonitor = new Object();
    private int lockCount = 0;
    /**
     * Cleared by releaseAndInvalidate during disposal and never set back, so a disposed memory
     * refuses every later lock().
     */
    private boolean available = true;

    private static final String[] messages = { decode(""), decode(""), decode(""), };

    // Reverses the XOR encoding of the message literals.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 84;
                    break;
                case 1:
                    mask = 101;
                    break;
                case 2:
                    mask = 115;
                    break;
                case 3:
                    mask = 45;
                    break;
                default:
                    mask = 84;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * If the subclass returns no accessor, the lock just taken is undone before throwing so the
     * count stays balanced.
     */
    public final PixelAccessor acquirePixelAccessor() throws PixelMemoryException {
        lock();
        PixelAccessor accessor = llGetPixelAccessor(newReleasedReceiver());
        if (accessor == null) {
            unlock();
            throw new PixelMemoryException(messages[1]);
        }
        synchronized (accessorLock) {
            accessors.add(accessor);
        }
        return accessor;
    }

    private PixelAccessorReleasedReceiver newReleasedReceiver() {
        return new AccessorReleaseHandler(this);
    }

    void accessorReleased(PixelAccessor accessor) throws PixelMemoryException {
        synchronized (accessorLock) {
            accessors.remove(accessor);
        }
        unlock();
    }

    private void releaseAllAccessors() throws PixelMemoryException {
        // The loop advances only if release() removes the accessor from the list through
        // accessorReleased; each release also drops one lock.
        while (accessors.size() > 0) {
            accessors.get(0).release();
        }
    }

    public void dispose() {
        dispose(true);
    }

    /**
     * With disposing false, accessor release and managed cleanup are skipped and only unmanaged
     * cleanup runs. Release errors are swallowed so both cleanup steps still run and disposed
     * still becomes true.
     */
    protected void dispose(boolean disposing) {
        if (disposed) {
            return;
        }
        if (disposing) {
            try {
                releaseAllAccessors();
                releaseAndInvalidate();
            } catch (PixelMemoryException e) {
                /* failures while releasing are ignored during disposal */
            }
            disposeManagedResources();
        }
        disposeUnmanagedResources();
        disposed = true;
    }

    protected abstract void disposeManagedResources();

    protected abstract void disposeUnmanagedResources();

    public final void lock() throws PixelMemoryException {
        synchronized (lockMonitor) {
            if (!available) {
                throw new PixelMemoryException(messages[2]);
            }
            // Only the first of nested locks calls llLock; three lock() calls give one llLock and
            // a lockCount of 3.
            if (lockCount == 0) {
                llLock();
            }
            lockCount++;
        }
    }

    /**
     * The caller must hold lockMonitor. llUnlock runs only on the step from 1 to 0, and an unlock
     * at zero throws.
     */
    private final void unlockOnce() throws PixelMemoryException {
        if (lockCount == 1) {
            llUnlock();
        }
        lockCount--;
        if (lockCount < 0) {
            throw new PixelMemoryException(messages[0]);
        }
    }

    public final void unlock() throws PixelMemoryException {
        synchronized (lockMonitor) {
            unlockOnce();
        }
    }

    private final boolean isLocked() {
        return (lockCount > 0);
    }

    public final boolean getIsLocked() {
        synchronized (lockMonitor) {
            return isLocked();
        }
    }

    /**
     * Unlocks until the count reaches zero, so llUnlock runs once if any lock was held, then
     * blocks any further locking.
     */
    private final void releaseAndInvalidate() throws PixelMemoryException {
        synchronized (lockMonitor) {
            while (isLocked()) {
                unlockOnce();
            }
            available = false;
        }
    }

    public final int getHeight() {
        return llGetHeight();
    }

    public final int getRowStride() {
        return llGetRowStride();
    }

    protected abstract int llGetHeight();

    protected abstract int llGetRowStride();

    protected abstract PixelAccessor llGetPixelAccessor(PixelAccessorReleasedReceiver accessorReleasedReceiver);

    protected abstract PixelMemory llClone();

    protected void llLock() {
    }

    protected void llUnlock() {
    }

    /**
     * The result is whatever llClone builds; super.clone is never called, so no fields are copied
     * here.
     */
    @Override
	public final Object clone() {
        return llClone();
    }

    public final boolean getIsDisposed() {
        return disposed;
    }
}
