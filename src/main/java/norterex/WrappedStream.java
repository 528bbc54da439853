package norterex;

import java.io.InputStream;
import java.util.EnumSet;

import org.eclipse.jgit.util.io.AutoLFInputStream;

/**
 * The canonical form of a text stream: CRLF line endings read as LF. Binary content is left as it
 * is.
 */
class WrappedStream extends AutoLFInputStream {
	WrappedStream(InputStream in) {
		super(in, EnumSet.of(StreamFlag.DETECT_BINARY));
	}
}
