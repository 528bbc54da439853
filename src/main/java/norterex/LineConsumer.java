package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Consumer of text lines.
 */
public interface LineConsumer
{
    /**
     * Receives one line per call; the line must not be null.
     */
    public void accept(@NotNull String line);
}
