package norterex;

/** Cuts the selected text of the spell-checked text to the clipboard. */
final class CutAction extends ActionBase {
	private final SpellSuggestionMenu menu;

	CutAction(SpellSuggestionMenu menu, String label) {
		super(label);
		this.menu = menu;
	}

	@Override
	protected boolean isEnabled() {
		return menu.text.getEditable() && menu.text.getSelectionCount() > 0;
	}

	@Override
	protected void run() {
		menu.text.cut();
	}
}
