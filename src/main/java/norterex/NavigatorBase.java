package norterex;

/**
 * An action on one model object: enabled while isEnabled(model) holds, and performing on it.
 */
abstract class NavigatorBase extends ActionBase {
	private final Object model;

	protected NavigatorBase(Object model) {
		this.model = model;
	}

	/** Reads the enabled state for the first time; subclasses call it once they are set up. */
	protected void initialize() {
		update();
	}

	@Override
	protected boolean computeEnabled() {
		return isEnabled(model);
	}

	@Override
	protected void doAction() {
		performAction(model);
	}

	protected abstract void performAction(Object model);

	protected abstract boolean isEnabled(Object model);
}
