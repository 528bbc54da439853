package norterex;

/** A dialog a PromptTask shows; open blocks until it is closed and returns the code it closed with. */
public interface Prompt {
	int open();
}
