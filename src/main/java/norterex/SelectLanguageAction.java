/*
 * This menu action is named after its language. Running it makes that language current, then
 * rechecks the target text.
 */
package norterex;

/** Checks the text in the language from now on. */
final class SelectLanguageAction extends ActionBase {
	private final SpellLanguage language;
	private final SpellCheckActions actions;
	private final SpellTextTarget target;

	SelectLanguageAction(SpellLanguage language, SpellCheckActions actions, SpellTextTarget target) {
		super(language.getName());
		this.language = language;
		this.actions = actions;
		this.target = target;
	}

	@Override
	protected void run() {
		actions.selectLanguage(language);
		// The recheck comes after the switch, so the existing text is checked against the new
		// language.
		target.recheck();
	}
}
