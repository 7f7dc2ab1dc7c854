package org.jpedal.examples.viewer.gui.javafx;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

/** starts the FX toolkit once and runs work on its thread */
public final class Fx {

    private static boolean started;

    public static synchronized void start() {
        if (!started) {
            Platform.startup(() -> { });
            Platform.setImplicitExit(false);
            started = true;
        }
    }

    public static <T> T call(final Callable<T> work) throws Exception {
        start();
        final FutureTask<T> task = new FutureTask<>(work);
        Platform.runLater(task);
        return task.get(20, TimeUnit.SECONDS);
    }

    public static void run(final Runnable work) throws Exception {
        call(() -> {
            work.run();
            return null;
        });
    }
}
