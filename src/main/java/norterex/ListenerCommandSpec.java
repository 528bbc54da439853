package norterex;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

/**
 * Passes every line git writes, to standard output or error, to a listener as a message. Lines
 * end at '\n' or '\r' (git's progress lines), so each progress update is one line. No input.
 */
public final class ListenerCommandSpec implements CommandSpec {
  private final OutputStream stdout;
  private final OutputStream stderr;

  public ListenerCommandSpec(@NotNull CommandOutputListener listener) {
    this.stdout = new LineStream(listener);
    this.stderr = new LineStream(listener);
  }

  @Override
  public OutputStream getStdout() {
    return stdout;
  }

  @Override
  public OutputStream getStderr() {
    return stderr;
  }

  @Override
  public InputStream getStdin() {
    return ProcessInput.EMPTY;
  }

  private static final class LineStream extends OutputStream {
    private final CommandOutputListener listener;
    private final ByteArrayOutputStream line = new ByteArrayOutputStream();

    LineStream(CommandOutputListener listener) {
      this.listener = listener;
    }

    @Override
    public synchronized void write(int b) {
      if (b == '\n' || b == '\r') {
        flushLine();
      } else {
        line.write(b);
      }
    }

    @Override
    public synchronized void flush() {
      flushLine();
    }

    private void flushLine() {
      if (line.size() > 0) {
        listener.logMessage(new String(line.toByteArray(), StandardCharsets.UTF_8));
        line.reset();
      }
    }
  }
}
