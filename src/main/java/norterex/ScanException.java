package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Ends a scan or background job: the user cancelled it, or reading failed.
 */
public class ScanException extends Exception {

	public ScanException() {
		super("Cancelled");
	}

	public ScanException(Throwable cause) {
		super(cause);
	}

	public static void checkCancelled(@NotNull CancelCheck cancelCheck) throws ScanException {
		if (cancelCheck.isCancelled()) {
			throw new ScanException();
		}
	}
}
