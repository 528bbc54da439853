package norterex;

import java.io.IOException;

import org.json.simple.JSONObject;

/**
 * Receives the entries of a paged hosting API listing, page by page. The client stops with an
 * error when more than getMaxPages pages would be fetched.
 */
public abstract class PageVisitor {
	/** Pages fetched unless a visitor sets its own limit. */
	public static final int DEFAULT_LIMIT = 10;

	public abstract void visit(JSONObject json) throws IOException;

	public int getLimit() {
		return DEFAULT_LIMIT;
	}

	public int getMaxPages() {
		return getLimit();
	}

	/** Called after the entries of each page; visitors that work page by page override it. */
	public void pageDone() {
	}

	public void pageFinished() {
		pageDone();
	}
}
