/*
 * Builds purchase page addresses by appending the caller's query text as given. Nothing is
 * escaped, so licenseFile and query must already be URL-encoded.
 */
package norterex;

public final class PurchaseUrls {
	public static String purchaseUrl(String query) {
		return "http://www.vendor.example/norterex/purchase?" + query;
	}

	public static String purchaseUpdateUrl(String licenseFile, String query) {
		return "http://www.vendor.example/norterex/purchase-update?licenseFile=" + licenseFile + '&' + query;
	}
}
