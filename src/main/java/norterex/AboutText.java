package norterex;

/** Label of the About action. */
public final class AboutText {
	public static final String LABEL = "About " + AppInfo.getAppName();

	private AboutText() {
	}
}
