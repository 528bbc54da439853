package norterex;

import org.jetbrains.annotations.NotNull;

/** The token of a command that reports its results and errors to a window's context. */
public final class ErrorHandlerAdapter implements Token {
	private final EdtContext context;

	public ErrorHandlerAdapter(@NotNull EdtContext context) {
		this.context = context;
	}

	@Override
	public @NotNull EdtContext getContext() {
		return context;
	}
}
