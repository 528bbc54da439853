/*
 * Reloads the spell-check dictionaries, then rechecks the target text; the recheck comes second so
 * it uses the reloaded words.
 */
package norterex;

final class ReloadDictionariesAction extends ActionBase {
	private final SpellCheckActions actions;
	private final SpellTextTarget target;

	ReloadDictionariesAction(SpellCheckActions actions, SpellTextTarget target) {
		super("Reload Dictionaries");
		this.actions = actions;
		this.target = target;
	}

	@Override
	protected void run() {
		actions.reloadDictionaries();
		target.recheck();
	}
}
