package norterex;

/** Menu captions made from free text such as ref names. */
final class Captions {
	private Captions() {
	}

	/** Doubles '&' so SWT shows it instead of taking it as a mnemonic. */
	static String caption(String text) {
		return text.replace("&", "&&");
	}
}
