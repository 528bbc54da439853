/*
 * Stream helpers for process execution: copy turns an IOException into a CommandException, while
 * the two close helpers log the failure's message as a warning and do not throw.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class StreamUtils {
    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.executable");

    private StreamUtils() {
    }

    /**
     * Reads to end of stream and flushes; neither stream is closed.
     */
    static void copy(InputStream in, OutputStream out) throws CommandException {
        try {
            in.transferTo(out);
            out.flush();
        } catch (IOException e) {
            throw CommandException.wrap(e);
        }
    }

    static void closeInput(InputStream in) {
        try {
            in.close();
        } catch (IOException e) {
            LOG.warn(e.getMessage());
        }
    }

    static void closeOutput(OutputStream out) {
        try {
            out.close();
        } catch (IOException e) {
            LOG.warn(e.getMessage());
        }
    }
}
