package org.jpedal.examples.viewer.commands.javafx;

/**
 * shows the progress of the popup's task on the FX thread
 */
final class RefreshTask implements Runnable {
    private final PopupRefreshThread thread;

    RefreshTask(final PopupRefreshThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        // Reads the progress on each run, so every posting shows the current value.
        thread.gui.setProgress("Loading tips", thread.popupSource.getProgress());
    }
}
