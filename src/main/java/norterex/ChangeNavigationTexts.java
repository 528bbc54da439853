package norterex;

/** Labels of the change navigation items. */
final class ChangeNavigationTexts {
	static String navigationOptionLabel() {
		return "Continue with Next File";
	}
}
