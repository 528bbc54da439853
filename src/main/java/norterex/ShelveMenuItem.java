/*
 * Menu entry labelled with a shelve name; it hands that name and the current ref to
 * UnshelveAction.applyShelve.
 */
package norterex;

/**
 * Is attached by {@link ShelveMenuBuilder}
 */
class ShelveMenuItem extends ActionBase {
	//
	// Construction
	//

	public ShelveMenuItem(UnshelveAction action, String shelveName) {
		super(shelveName);
		this.shelveName = shelveName;
		owner = action;
	}

	//
	// ActionBase
	//

	@Override
	protected void perform() {
		CachedFileEntry contentRoot = owner.getContext().getCurrentRef();
		// Nothing happens when there is no current ref.
		if (contentRoot == null) {
			return;
		}

		owner.applyShelve(shelveName, contentRoot);
	}

	//
	// Fields
	//

	private final String shelveName;
	final UnshelveAction owner;

}
