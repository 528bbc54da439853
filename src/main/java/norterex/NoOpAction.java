package norterex;

/**
 * The callback for dialogs whose outcome needs no follow-up: every choice does nothing.
 */
public final class NoOpAction extends AbstractCallback {
	public static final NoOpAction DUMMY = new NoOpAction();

	private NoOpAction() {
	}
}
