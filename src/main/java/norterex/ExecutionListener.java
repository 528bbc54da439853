package norterex;

public interface ExecutionListener {
	
    /**
     * A shared listener that intercepts nothing, for callers without interception needs.
     */
    ExecutionListener DEFAULT = new NoOpExecutionListener();

	/**
	 * Invoked by the executor immediatly before the command is run.
	 * 
	 * Throw {@link CancelledException} to cancel execution.
	 * 
	 * @param executor the underlying executor
	 */
	public void beforeExecute(GitExecutor executor) throws CancelledException;
}
