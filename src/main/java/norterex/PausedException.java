/*
 * Signals that status collection was paused and carries the reason plus two path sets; the message
 * puts a fixed prefix before the reason.
 */
package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** Thrown when status collection was paused. */
public class PausedException extends OperationException {

    private final String reason;
    private final Set paths;
    private final Set skipped;

    public PausedException(@NotNull String reason, Set paths, Set skipped) {
        super("Paused due to " + reason);
        this.reason = reason;
        // Copied, so later changes to the caller's set do not show here; skipped is stored as
        // given and only wrapped read-only by its getter.
        this.paths = new HashSet(paths);
        this.skipped = skipped;
    }

    @NotNull
    public String getReason() {
        return reason;
    }

    public Set getPaths() {
        return Collections.unmodifiableSet(paths);
    }

    public Set getSkipped() {
        return Collections.unmodifiableSet(skipped);
    }
}
