/*
 * Wraps an output stream in a writer that uses the charset name fixed at construction. An unknown
 * name is only detected when createWriter runs, where OutputStreamWriter throws
 * UnsupportedEncodingException.
 */
package norterex;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

final class CharsetWriterFactory implements WriterFactory
{
  final String charset;

  CharsetWriterFactory(String charset)
  {
    this.charset = charset;
  }

  @Override
  public Writer createWriter(OutputStream out)
    throws UnsupportedEncodingException
  {
    if (out == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    OutputStreamWriter writer = new OutputStreamWriter(out, this.charset);
    if (writer == null)
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    return writer;
  }
}
