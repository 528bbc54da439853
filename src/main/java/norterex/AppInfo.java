package norterex;

/**
 * Name, mail addresses and vendor of the program, as set up by its main class, plus the user's
 * e-mail once it is known.
 */
public final class AppInfo {

	private static String name = "NorteRex";
	private static String productName = "NorteRex";
	private static String supportEmail;
	private static String salesEmail;
	private static String vendor;
	private static String vendorShort;
	private static String userEmail;

	private AppInfo() {
	}

	public static synchronized void setup(String appName, String product, String support, String sales, String vendorName, String vendorShortName) {
		name = appName;
		productName = product;
		supportEmail = support;
		salesEmail = sales;
		vendor = vendorName;
		vendorShort = vendorShortName;
	}

	public static void init(String appName, String product, String support, String sales, String vendorName, String vendorShortName) {
		setup(appName, product, support, sales, vendorName, vendorShortName);
	}

	public static synchronized String getName() {
		return name;
	}

	public static String getAppName() {
		return getName();
	}

	public static synchronized String getProductName() {
		return productName;
	}

	public static String getTitle() {
		return getProductName();
	}

	/**
	 * Product name and version, e.g. "NorteRex 1.2".
	 */
	public static String getInfo() {
		return getProductName() + " " + AppInfo2.getInstance().getVersionString();
	}

	public static synchronized String getSupportEmail() {
		return supportEmail;
	}

	public static synchronized String getUserInfo() {
		return userEmail;
	}

	/**
	 * The user's e-mail if known, else empty.
	 */
	public static synchronized String getEmail() {
		return userEmail != null ? userEmail : "";
	}

	public static synchronized void setUserEmail(String email) {
		userEmail = email;
	}
}
