package norterex;

import java.io.InputStream;

/**
 * Standard input sources for processes.
 */
public final class ProcessInput {
    /** No input: the process sees end of input at once. */
    public static final InputStream EMPTY = InputStream.nullInputStream();

    private ProcessInput() {
    }
}
