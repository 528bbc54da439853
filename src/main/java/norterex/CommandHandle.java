package norterex;

import java.io.InputStream;

/**
 * A started process together with its standard output.
 */
public final class CommandHandle {
    private final InputStream output;
    private final Process process;

    public CommandHandle(InputStream output, Process process) {
        this.output = output;
        this.process = process;
    }

    /** Waits for the process and returns its exit code. */
    public int waitFor() throws CommandException {
        try {
            return process.waitFor();
        } catch (InterruptedException e) {
            process.destroy();
            throw CommandException.wrap(e);
        }
    }
}
