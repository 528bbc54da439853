package norterex;

/** A dialog of input editors that checks its input again after each edit. */
interface FormDialog {
	void revalidate();
}
