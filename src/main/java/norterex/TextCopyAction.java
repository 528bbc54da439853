package norterex;

/** Copies the selected text of the spell-checked text to the clipboard. */
final class TextCopyAction extends ActionBase {
	private final SpellSuggestionMenu menu;

	TextCopyAction(SpellSuggestionMenu menu, String label) {
		super(label);
		this.menu = menu;
	}

	@Override
	protected boolean isEnabled() {
		return menu.text.getSelectionCount() > 0;
	}

	@Override
	protected void run() {
		menu.text.copy();
	}
}
