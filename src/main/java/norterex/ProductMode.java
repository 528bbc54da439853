package norterex;

/**
 * A limited build (setting productMode=limited in the install folder's norterex.properties) offers
 * no licence, update or support actions.
 */
public final class ProductMode {
	private ProductMode() {
	}

	public static boolean isLimited() {
		return "limited".equals(InstallConfig.getString("productMode", null));
	}
}
