package norterex;

import java.io.IOException;
import java.io.InputStream;

/**
 * Consumes one output stream of a running process until its end.
 */
public interface ProcessSpec {
    void process(InputStream in) throws IOException;
}
