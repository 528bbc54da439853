package norterex;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The streams one git process writes to and reads from.
 */
public interface CommandSpec {
  OutputStream getStdout();

  OutputStream getStderr();

  InputStream getStdin();
}
