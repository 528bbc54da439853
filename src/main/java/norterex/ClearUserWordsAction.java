/*
 * Menu action that empties the user's added spell-check words and then rechecks the target text
 * against what remains.
 */
package norterex;

final class ClearUserWordsAction extends ActionBase {
	private final SpellCheckActions actions;
	private final SpellTextTarget target;

	ClearUserWordsAction(SpellCheckActions actions, SpellTextTarget target) {
		super("Clear Added Words");
		this.actions = actions;
		this.target = target;
	}

	@Override
	protected void run() {
		actions.clearUserWords();
		target.recheck();
	}
}
