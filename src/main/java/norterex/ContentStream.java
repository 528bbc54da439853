package norterex;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Content that is read through a new stream on each open; the caller closes the stream.
 */
public interface ContentStream {
  @NotNull
  InputStream openStream() throws IOException;
}
