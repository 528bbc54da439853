package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * A validation failure of a settings page; the source (a control or the page name) is the input
 * to fix.
 */
public class GitException extends OperationException {

	@Nullable
	private final Object source;

	public GitException(@Nullable Object source, String message, @Nullable String details) {
		super(message, details);
		this.source = source;
	}

	@Nullable
	public Object getSource() {
		return source;
	}
}
