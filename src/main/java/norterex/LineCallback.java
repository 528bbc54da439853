/*
 * Receives each parsed diff line with its file path, its position within the entry, and its old
 * and new line numbers.
 */
package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public interface LineCallback {
    void processLine(@NotNull RepoPath path, int lineNumber, int oldLineNo, int newLineNo, @NotNull String lineAsString) throws IOException;
}
