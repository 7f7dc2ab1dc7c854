/*
 * Tests pixel memory and the tracker returned by PixelMemoryTracker.getMemory(). Creating
 * ArrayPixelMemory records its size there; an accessor locks the memory while it is out; a clone
 * counts separately; dispose returns the bytes. Tracker events are checked around the high
 * watermark and under two threads. Usage is compared with a value read at the start, and the
 * finally blocks remove the listeners and restore the watermark so the tracker is left as found.
 */
package com.ixleza.imaging.memory;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.jupiter.api.Test;

class PixelMemoryTest {

  @Test
  void acquireLockCloneDispose() {
    PixelMemoryTracker tracker = PixelMemoryTracker.getMemory();
    long before = tracker.getMemoryInUse();
    ArrayPixelMemory memory = new ArrayPixelMemory(3, 8);
    // 3 rows of 8 bytes add 24.
    assertEquals(before + 24, tracker.getMemoryInUse());

    PixelAccessor accessor = memory.acquirePixelAccessor();
    assertTrue(memory.getIsLocked());
    // The scanline array writes through to the memory, and the clone below sees the 42.
    accessor.getScanline(1)[2] = 42;
    accessor.release();
    assertFalse(memory.getIsLocked());

    ArrayPixelMemory copy = (ArrayPixelMemory) memory.clone();
    // The clone adds its own 24 bytes, for 48 above the start.
    assertEquals(before + 48, tracker.getMemoryInUse());
    PixelAccessor reader = copy.acquirePixelAccessor();
    assertEquals(42, reader.getReadOnlyScanline(1)[2]);
    reader.getReadOnlyScanline(1)[2] = 7;
    // Writing 7 into the returned array left the memory at 42, so getReadOnlyScanline hands out a
    // copy.
    assertArrayEquals(new byte[] {0, 0, 42, 0, 0, 0, 0, 0}, reader.getReadOnlyScanline(1));
    reader.dispose();
    copy.dispose();

    // disposing with an accessor still out releases it and frees the memory
    PixelAccessor open = memory.acquirePixelAccessor();
    // With an accessor out and an explicit lock held, dispose must still finish within five
    // seconds.
    memory.lock();
    assertTimeoutPreemptively(Duration.ofSeconds(5), () -> memory.dispose());
    assertTrue(memory.getIsDisposed());
    // Both the clone and the original are now freed, so usage is back where it started.
    assertEquals(before, tracker.getMemoryInUse());
    assertThrows(PixelMemoryException.class, () -> open.getReadOnlyScanline(0));
    assertThrows(PixelMemoryException.class, memory::acquirePixelAccessor);
    assertThrows(PixelMemoryException.class, memory::unlock);
  }

  @Test
  void trackerFiresAroundTheHighWatermark() {
    PixelMemoryTracker tracker = PixelMemoryTracker.getMemory();
    long oldWatermark = tracker.getHighWatermark();
    List<String> events = new ArrayList<>();
    MemoryUseEventListener exceeded = e -> events.add("exceeded " + e.getChange());
    MemoryUseEventListener dropped = e -> events.add("dropped " + e.getChange());
    MemoryUseEventListener changed = e -> events.add("changed " + e.getChange());
    tracker.addFireExceededHighWatermarkListener(exceeded);
    tracker.addDroppedBelowHighWatermarkListener(dropped);
    tracker.addMemoryInUseChanged(changed);
    try {
      // The watermark sits 150 bytes above current use.
      tracker.setHighWatermark(tracker.getMemoryInUse() + 150);
      Object small = new Object();
      Object big = new Object();
      Object more = new Object();
      tracker.memoryAllocated(small, 100);
      // 200 bytes now exceed 150. The expected list shows "exceeded" firing before that step's
      // "changed".
      tracker.memoryAllocated(big, 100); // crosses the watermark
      tracker.memoryAllocated(more, 10); // stays above: no second "exceeded"
      tracker.memoryFreed(more);
      // Falling to 100 fires "dropped" before "changed", mirroring the crossing.
      tracker.memoryFreed(big); // drops below
      tracker.memoryFreed(small);
      assertEquals(List.of("changed 100", "exceeded 100", "changed 100", "changed 10",
          "changed -10", "dropped -100", "changed -100", "changed -100"), events);
      // Freeing an already freed key and a watermark of 0 both throw IllegalArgumentException.
      assertThrows(IllegalArgumentException.class, () -> tracker.memoryFreed(small));
      assertThrows(IllegalArgumentException.class, () -> tracker.setHighWatermark(0));
    } finally {
      tracker.removeFireExceededHighWatermarkListener(exceeded);
      tracker.removeDroppedBelowHighWatermarkListener(dropped);
      tracker.removeMemoryInUseChanged(changed);
      tracker.setHighWatermark(oldWatermark);
    }
  }

  @Test
  void changesFromTwoThreadsAreEachReportedOnce() throws InterruptedException {
    PixelMemoryTracker tracker = PixelMemoryTracker.getMemory();
    AtomicLong reported = new AtomicLong();
    MemoryUseEventListener changed = e -> reported.addAndGet(e.getChange());
    // Keys are kept so the finally block can free whatever was allocated. The null check skips
    // slots a thread never filled.
    Object[][] keys = new Object[2][20000];
    tracker.addMemoryInUseChanged(changed);
    try {
      Thread[] threads = new Thread[2];
      for (int t = 0; t < 2; t++) {
        Object[] own = keys[t];
        threads[t] = new Thread(() -> {
          for (int i = 0; i < own.length; i++) {
            own[i] = new Object();
            tracker.memoryAllocated(own[i], 1);
          }
        });
        threads[t].start();
      }
      for (Thread thread : threads)
        thread.join();
      // Two threads each report 20000 changes of 1, summed atomically. A total of 40000 means no
      // change was lost or reported twice.
      assertEquals(40000, reported.get());
    } finally {
      tracker.removeMemoryInUseChanged(changed);
      for (Object[] own : keys)
        for (Object key : own)
          if (key != null)
            tracker.memoryFreed(key);
    }
  }
}
