/*
 * An ExecutionListener whose beforeExecute does nothing, so it never cancels a command.
 */
package norterex;

final class NoOpExecutionListener implements ExecutionListener {

	@Override
	public void beforeExecute(GitExecutor executor) {
		// noop
	}

}
