package norterex;

/** A model was found in a state that its builder never produces. */
public final class ConsistencyException extends RuntimeException {
	public ConsistencyException(String message) {
		super(message);
	}
}
