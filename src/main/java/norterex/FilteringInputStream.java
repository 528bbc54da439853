package norterex;

import java.io.InputStream;
import java.util.Set;

import org.eclipse.jgit.util.io.AutoLFInputStream;

/**
 * Reads text content with CRLF line endings turned into LF, as it is stored.
 */
final class FilteringInputStream extends AutoLFInputStream {
	FilteringInputStream(InputStream in) {
		super(in, Set.of());
	}
}
