package norterex;

/**
 * Debug: throws an exception on the UI thread, to try the bug report path.
 */
final class DebugThrowExceptionAction extends ActionBase {
	DebugThrowExceptionAction() {
		super("Throw Exception");
	}

	@Override
	protected void perform() {
		throw new IllegalStateException("Thrown by the debug action on purpose");
	}
}
