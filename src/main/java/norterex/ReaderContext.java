package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Who reads the update feed; the feed gets it as parameter "source".
 */
public interface ReaderContext {
	@NotNull
	String getSource();
}
