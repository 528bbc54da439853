package norterex;

interface TextComponentListener {
	/** Takes the current text settings. */
	void update(TextServices.State state);

	/** Redraws with the settings taken by update. */
	void refresh();
}
