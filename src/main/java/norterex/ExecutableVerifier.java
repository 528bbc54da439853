package norterex;

/**
 * Checks that a configured executable runs and is of a supported version.
 */
public interface ExecutableVerifier {

	/**
	 * Throws CancelledException when the executable failed the check and the failure was already
	 * reported.
	 */
	void verify(MercurialExecutable executable) throws CancelledException;
}
