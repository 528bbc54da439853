package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * A failed Git operation: a headline message and optional details for the error dialog.
 */
public class GitException2 extends Exception {

	@Nullable
	private final String details;

	public GitException2(String message) {
		this(message, (String) null);
	}

	public GitException2(String message, @Nullable String details) {
		super(message);
		this.details = details;
	}

	public GitException2(String message, Throwable cause) {
		super(message, cause);
		this.details = null;
	}

	public GitException2(Throwable cause) {
		super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
		this.details = null;
	}

	@Nullable
	public String getDetails() {
		return details;
	}
}
