package norterex;

import java.text.Normalizer;

/**
 * Converts file names between the decomposed Unicode form some file systems report (NFD) and the
 * composed form git stores with core.precomposeUnicode (NFC).
 */
final class NameNormalizer {
	private NameNormalizer() {
	}

	static String normalizeForward(String name) {
		return Normalizer.normalize(name, Normalizer.Form.NFC);
	}

	static String normalizeBackward(String name) {
		return Normalizer.normalize(name, Normalizer.Form.NFD);
	}
}
