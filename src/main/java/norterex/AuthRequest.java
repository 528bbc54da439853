package norterex;

import org.jetbrains.annotations.NotNull;

/** A credential request of a git process: the prompt it printed. */
public final class AuthRequest {
	private final String prompt;

	public AuthRequest(@NotNull String prompt) {
		this.prompt = prompt;
	}

	@NotNull
	public String getPrompt() {
		return prompt;
	}
}
