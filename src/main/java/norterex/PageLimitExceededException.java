package norterex;

import java.io.IOException;

/**
 * A paged listing has more pages than its visitor allows.
 */
public class PageLimitExceededException extends IOException {
	public PageLimitExceededException() {
		super("Too many pages, the listing was cut off.");
	}
}
