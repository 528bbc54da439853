package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/** Supplies credentials to a git process: set up before it starts, asked while it runs. */
public interface ClientAuthenticator {
	void start(@NotNull Map context);

	void stop(@NotNull Map context);

	/** Wraps the cancel check of the process, e.g. to end it when the user gives up. */
	@NotNull
	CancelCheck handle(@NotNull CancelCheck check);

	boolean isActive();

	void authenticate(@NotNull AuthRequest request) throws OperationException;
}
