package norterex;

/** A dialog shown by an OptionsModule; open blocks and returns the code it was closed with. */
public interface OptionsPanel {
	int open();
}
