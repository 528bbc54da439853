/*
 * Product for purchase updates, built with a fixed update address. It creates UpdateHandler
 * instances and builds an UpdateReader whose licensed flag is checked through LicenseManager each
 * time a reader is created.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class PurchaseUpdateProduct extends ProductBase {
	public PurchaseUpdateProduct(@NotNull HandlerContext context) {
		super(context, "http://www.vendor.example/norterex/purchase-update");
	}

	@Override
	public Handler createHandler(HandlerContext context) {
		return new UpdateHandler(context);
	}

	@NotNull
	@Override
	public Reader createReader(ReaderContext context) {
		final boolean licensed = LicenseManager.isLicensed(context);
		final Reader reader = new UpdateReader(
				context,
				licensed,
				new ReaderConfig(),
				true
		);
		return reader;
	}
}
