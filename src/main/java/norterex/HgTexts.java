package norterex;

/** Labels of the Mercurial settings. */
public final class HgTexts {
	private HgTexts() {
	}

	public static String getExecutableLabel() {
		return "Mercurial executable:";
	}
}
