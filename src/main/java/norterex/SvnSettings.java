package norterex;

/**
 * Files larger than this many bytes are not scanned for .gitattributes conversions on SVN clones.
 */
public final class SvnSettings {
	private static volatile int gitAttributesSizeThreshold = 128 * 1024;

	private SvnSettings() {
	}

	public static void set( int threshold ) {
		gitAttributesSizeThreshold = threshold;
	}

	public static int get() {
		return gitAttributesSizeThreshold;
	}
}
