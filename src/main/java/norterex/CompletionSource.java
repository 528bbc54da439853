package norterex;

import java.util.List;

/**
 * Supplies the words that a completion provider may propose.
 */
interface CompletionSource {
	List<String> getWords();
}
