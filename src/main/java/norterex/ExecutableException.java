/*
 * Exception for problems with a configured external executable. It carries a flag that is true for
 * the two configuration messages and false when it wraps another throwable.
 */
package norterex;

public final class ExecutableException extends OperationException
{
	private final boolean actionable;

	public static ExecutableException notConfigured(String name)
	{
		return new ExecutableException("The '" + name + "' executable has not been configured in the Preferences.", true);
	}

	public static ExecutableException notFound(String name)
	{
		return new ExecutableException("The '" + name + "' executable configured in the Preferences does not exist.", true);
	}

	
	public static ExecutableException wrap(Throwable e)
	{
		return new ExecutableException(e);
	}

	/**
	 * Private constructors mean instances come only from the three factory methods, which fix the
	 * actionable flag.
	 */
	private ExecutableException(String message, boolean actionable)
	{
		super(message);
		this.actionable = actionable;
	}

	private ExecutableException(Throwable cause)
	{
		super(cause);
		this.actionable = false;
	}

	public boolean isActionable()
	{
		return this.actionable;
	}
}
