package norterex;

import java.io.OutputStream;

/**
 * Output sinks for processes.
 */
public interface ProcessOutput extends ProcessSpec {
    /** Reads and discards everything. */
    ProcessOutput EMPTY = in -> in.transferTo(OutputStream.nullOutputStream());
}
