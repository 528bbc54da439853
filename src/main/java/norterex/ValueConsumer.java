package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Receives a value chosen or computed elsewhere.
 */
public interface ValueConsumer {
	void consume(@NotNull Object value);
}
