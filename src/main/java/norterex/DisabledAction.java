package norterex;

import org.jetbrains.annotations.NotNull;

/** An action offered only to say why it is not possible; its description gives the reason. */
public final class DisabledAction extends ActionBase {
	public DisabledAction(@NotNull String text, @NotNull String reason) {
		super(text);
		setDescription(reason);
		setEnabled(false);
	}
}
