package norterex;

/**
 * Work that is done only when its result is first needed.
 */
public interface DeferredAction {
	Object run() throws Exception;
}
