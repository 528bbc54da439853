package norterex;

/**
 * Shades of the image strips: one row per shade.
 */
final class Shades
{
	/** Rows of a strip that holds every shade: normal, selected and disabled. */
	static final int ALL_SHADES = 3;

	private Shades()
	{
	}

	static int defaultShade()
	{
		return ALL_SHADES;
	}
}
