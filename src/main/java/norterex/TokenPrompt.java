package norterex;

/**
 * Tells the user, in the given window, that an authorization must be renewed; without a window
 * nothing is shown.
 */
final class TokenPrompt {
	private final EdtContext ui;

	private TokenPrompt(EdtContext ui) {
		this.ui = ui;
	}

	static TokenPrompt create(EdtContext ui) {
		return new TokenPrompt(ui);
	}

	void askForRenewal(String service) {
		if (ui != null) {
			MessageDialogs.showError(service, "The authorization has expired.", "Please authorize " + service + " again in the Preferences.", false, ui);
		}
	}
}
