/*
 * Copies the whole process output into the given stream until end of stream, then flushes; neither
 * stream is closed here.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the process output into the given stream.
 */
public final class StreamProcessSpec implements ProcessSpec {
    private final OutputStream out;

    public StreamProcessSpec(OutputStream out) {
        this.out = out;
    }

    @Override
    public void process(InputStream in) throws IOException {
        in.transferTo(out);
        out.flush();
    }
}
