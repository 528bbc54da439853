package norterex;

/** Fills the spell-check slot that has no action of its own ("spell-no-op"): always disabled. */
final class SpellPlaceholderAction extends ActionBase {
	final EdtContext edtContext;

	SpellPlaceholderAction(EdtContext edtContext) {
		super("No Spell Check Action");
		this.edtContext = edtContext;
	}

	@Override
	protected boolean isEnabled() {
		return false;
	}
}
