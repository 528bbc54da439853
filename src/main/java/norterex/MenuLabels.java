package norterex;

import org.jetbrains.annotations.NotNull;

final class MenuLabels {
	private MenuLabels() {
	}

	/**
	 * The quoted menu label of the action registered for the id, without mnemonic marks; the id
	 * itself when no action is registered.
	 */
	@NotNull
	static String getLabel(@NotNull ActionId id, @NotNull MenuBar menuBar, @NotNull ActionRegistry actions) {
		final ActionBase action = actions.get(id);
		final String text = action != null ? action.getText().replace("&", "") : id.getId();
		return "'" + text + "'";
	}
}
