package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A product whose updates are looked up in a feed. The feed URL given by the product is the
 * default; the setting updateUrl replaces it.
 */
public abstract class ProductBase {
	private final String url;

	protected ProductBase(@NotNull HandlerContext context, @NotNull String url) {
		this.url = url;
	}

	@NotNull
	public String getUrl() {
		return Settings2.getString("updateUrl", url);
	}

	public abstract Handler createHandler(HandlerContext context);

	@NotNull
	public abstract Reader createReader(ReaderContext context);
}
