/*
 * Supplies the Check Out texts: getLabel and menuLabel give the ellipsis form, and getName the
 * plain one.
 */
package norterex;

/** Labels of the Check Out action. */
public final class CheckoutText {
	private CheckoutText() {
	}

	public static String getLabel() {
		return Images.withEllipsis("Check Out");
	}

	public static String getName() {
		return "Check Out";
	}

	public static String getDescription() {
		return "Switch to another branch or commit.";
	}

	public static String menuLabel() {
		return Images.withEllipsis("Check Out");
	}
}
