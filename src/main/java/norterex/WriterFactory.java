package norterex;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

/**
 * Wraps an output stream in a writer that encodes with a charset.
 */
interface WriterFactory
{
  Writer createWriter(OutputStream out) throws IOException;
}
