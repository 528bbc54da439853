package norterex;

/**
 * Takes the text an insert action produced, for the editor to insert.
 */
public interface TextConsumer {
	void consume(String text);
}
