package norterex;

/** Labels of the Git settings. */
public final class GitTexts {
	private GitTexts() {
	}

	public static String getExecutableLabel() {
		return "Git executable:";
	}
}
