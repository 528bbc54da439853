package norterex;

import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.Arrays;

import org.eclipse.jgit.util.RawParseUtils;

/**
 * Converts between repository paths and the raw bytes the index stores.
 */
final class PathEncoder {
	private PathEncoder() {
	}

	static String decode(byte[] rawPath) {
		return RawParseUtils.decode(StandardCharsets.UTF_8, rawPath);
	}

	/** The UTF-8 forms the path can have in an index: as given, and in composed and decomposed form. */
	static byte[][] encode(String text) {
		byte[] plain = text.getBytes(StandardCharsets.UTF_8);
		byte[] composed = Normalizer.normalize(text, Normalizer.Form.NFC).getBytes(StandardCharsets.UTF_8);
		byte[] decomposed = Normalizer.normalize(text, Normalizer.Form.NFD).getBytes(StandardCharsets.UTF_8);
		if (Arrays.equals(plain, composed) && Arrays.equals(plain, decomposed)) {
			return new byte[][] { plain };
		}
		return Arrays.equals(plain, composed) ? new byte[][] { plain, decomposed } : new byte[][] { plain, composed };
	}
}
