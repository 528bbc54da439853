package norterex;

/** Progress helpers. */
public final class ProgressUtil {
	private ProgressUtil() {
	}

	/**
	 * A progress whose 0..total maps onto the part from/of to/of of the given one; e.g. (0, 9, 10)
	 * reports into the first 90%.
	 */
	public static Progress subProgress(Progress progress, long from, long to, long of) {
		return new Progress() {
			@Override
			public void setMessage(String message) {
				progress.setMessage(message);
			}

			@Override
			public void setProgress(long done, long total) {
				long scaled = total > 0 ? from * total + done * (to - from) : from;
				progress.setProgress(scaled, total > 0 ? total * of : of);
			}
		};
	}
}
