package norterex;

/** Pastes the clipboard text into the spell-checked text. */
final class PasteAction extends ActionBase {
	private final SpellSuggestionMenu menu;

	PasteAction(SpellSuggestionMenu menu, String label) {
		super(label);
		this.menu = menu;
	}

	@Override
	protected boolean isEnabled() {
		return menu.text.getEditable();
	}

	@Override
	protected void run() {
		menu.text.paste();
	}
}
