/*
 * Unit of work that a DelegatingCommand runs with its stored argument, progress, cancel check and
 * context.
 */
package norterex;

public interface CommandBody {
	Logger2 LOG = LoggerFactory.getLogger("norterex.command");
	
	EdtAction run(final Object argument, final Progress progress, final CancelCheck cancelCheck, final EdtContext context) throws OperationException;
}
