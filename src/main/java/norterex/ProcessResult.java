package norterex;

/**
 * How a git process ended.
 */
public final class ProcessResult {
	private final int exitCode;

	public ProcessResult(int exitCode) {
		this.exitCode = exitCode;
	}

	public int getExitCode() {
		return exitCode;
	}
}
