/*
 * Copies one stream to another on its own thread, renaming the thread to the given name while it
 * runs. The semaphore gets one permit back in finally, on success, failure or stop, so code
 * waiting for the permits of several pumpers is always released. An I/O failure is stored rather
 * than thrown, and checkForErrors rethrows it as a CommandException after the copy is done.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Semaphore;

/**
 * Copies one process stream to a sink and releases one permit of the semaphore when done.
 */
final class StreamPumper implements Runnable {
    private final String name;
    private final InputStream in;
    private final OutputStream out;
    private final Semaphore semaphore;
    private volatile boolean stopped;
    private volatile IOException error;

    StreamPumper(String name, InputStream in, OutputStream out, Semaphore semaphore) {
        this.name = name;
        this.in = in;
        this.out = out;
        this.semaphore = semaphore;
    }

    @Override
    public void run() {
        String oldName = Thread.currentThread().getName();
        Thread.currentThread().setName(name);
        try {
            byte[] buffer = new byte[8192];
            int read;
            // stop() is noticed only between reads; a read that is blocked returns first.
            while (!stopped && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } catch (IOException e) {
            // After stop(), an exception from the stream is expected and is not recorded.
            if (!stopped) {
                error = e;
            }
        } finally {
            Thread.currentThread().setName(oldName);
            semaphore.release();
        }
    }

    void stop() {
        stopped = true;
    }

    void checkForErrors() throws CommandException {
        if (error != null) {
            throw CommandException.wrap(error);
        }
    }
}
