package norterex;

import org.jetbrains.annotations.NotNull;

/** A Git failure passed through code that cannot throw checked exceptions. */
public final class RepoRuntimeException extends RuntimeException {
	public RepoRuntimeException(@NotNull OperationException cause) {
		super(cause.getMessage(), cause);
	}
}
