/*
 * Supplies the labels of the remote actions; every label but Prune passes through
 * Images.withEllipsis, and Prune is returned unchanged.
 */
package norterex;

/** Labels of the remote actions. */
public final class RemoteText {
	private RemoteText() {
	}

	public static String getAddLabel() {
		return Images.withEllipsis("Add Remote");
	}

	public static String getPropertiesLabel() {
		return Images.withEllipsis("Properties");
	}

	public static String getRenameLabel() {
		return Images.withEllipsis("Rename Remote");
	}

	public static String getDeleteLabel() {
		return Images.withEllipsis("Delete Remote");
	}

	public static String getPruneLabel() {
		return "Prune";
	}
}
