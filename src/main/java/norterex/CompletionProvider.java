package norterex;

import java.util.ArrayList;
import java.util.List;

/**
 * Proposes the words of its source that start with the typed prefix (ignoring case), without the
 * prefix itself and without repeats.
 */
class CompletionProvider {
	private final CompletionSource source;

	CompletionProvider(final CompletionSource source) {
		this.source = source;
	}

	public List filterList(final String prefix) {
		final List result = new ArrayList();
		final List<String> seen = new ArrayList<String>();
		for (final String word : source.getWords()) {
			if (word.length() > prefix.length() && word.regionMatches(true, 0, prefix, 0, prefix.length()) && !seen.contains(word)) {
				seen.add(word);
				result.add(new Completion(word));
			}
		}
		return result;
	}
}
