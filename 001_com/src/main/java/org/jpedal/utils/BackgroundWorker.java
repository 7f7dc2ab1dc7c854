package org.jpedal.utils;

/**
 * work done on a thread of its own
 */
public abstract class BackgroundWorker {

    private volatile Object result;
    private Thread thread;

    public abstract Object doWork();

    public void start() {
        // result is volatile and read only after join, so get sees what doWork returned.
        thread = new Thread(() -> result = doWork(), getClass().getSimpleName());
        // A daemon thread, so unfinished work does not keep the JVM running.
        thread.setDaemon(true);
        thread.start();
    }

    /** waits for the work to end and gives its result */
    public Object get() throws InterruptedException {
        // start must come first, since thread is null until then.
        thread.join();
        return result;
    }
}
