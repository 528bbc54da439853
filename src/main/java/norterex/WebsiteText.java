package norterex;

/** Label of the Website action. */
public final class WebsiteText {
	public static final String LABEL = "Website";

	private WebsiteText() {
	}
}
