package com.ixleza.imaging.memory;

/** Tells a PixelMemory that one of its accessors was released, so that it drops it and unlocks. */
public class AccessorReleaseHandler implements PixelMemory.PixelAccessorReleasedReceiver {
    private final PixelMemory memory;

    public AccessorReleaseHandler(PixelMemory memory) {
        this.memory = memory;
    }

    @Override
    public void accessorReleased(PixelAccessor accessor) {
        // Called once per accessor, because release returns early after the first time.
        memory.accessorReleased(accessor);
    }
}
