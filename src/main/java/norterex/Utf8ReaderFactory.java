/*
 * Opens a reader over a content stream and always decodes it as UTF-8. The returned reader holds
 * the stream it opened, so the caller must close the reader.
 */
package norterex;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

final class Utf8ReaderFactory implements ReaderFactory
{
  @Override
  public Reader openReader(ContentStream source)
    throws IOException
  {
    if (source == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));

    InputStreamReader reader = new InputStreamReader(source.openStream(), StandardCharsets.UTF_8);
    if (reader == null)
      throw new IllegalStateException(String.format("@NotNull method must not return null"));

    return reader;
  }
}
