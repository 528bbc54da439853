package norterex;

/**
 * Icon sizes of the image strips: one row per size.
 */
final class Sizes
{
	/** Rows of a strip that holds every size: small, medium and large. */
	static final int ALL_SIZES = 3;

	private Sizes()
	{
	}

	static int defaultSize()
	{
		return ALL_SIZES;
	}
}
