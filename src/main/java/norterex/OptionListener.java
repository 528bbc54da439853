package norterex;

/**
 * Hears which option of a dialog was chosen (AbstractCallback.OPTION_*).
 */
interface OptionListener {
	void handleOption(int option);
}
