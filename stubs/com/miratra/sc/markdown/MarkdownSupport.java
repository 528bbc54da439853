// Stands in for the maker's com.miratra.sc.markdown library: renders Markdown (headings, emphasis, code, links) to HTML.
package com.miratra.sc.markdown;

import java.util.regex.Pattern;

public final class MarkdownSupport {
	private static volatile Pattern[] patterns;
	private static final String[] REPLACEMENTS = {null, "<code>$1</code>", "<b>$1</b>", "<i>$1</i>", "<a href=\"$2\">$1</a>"};

	private MarkdownSupport() {
	}

	/** Prepares the patterns; scheduled at start so the first rendering is fast. */
	public static void init() {
		if (patterns == null)
			patterns = new Pattern[] {Pattern.compile("(?m)^(#{1,6}) (.*)$"), Pattern.compile("`([^`]+)`"),
					Pattern.compile("\\*\\*(.+?)\\*\\*"), Pattern.compile("\\*(.+?)\\*"),
					Pattern.compile("\\[([^\\]]+)\\]\\(([^)]+)\\)")};
	}

	public static String toHtml(String markdown) {
		init();
		String html = markdown.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		html = patterns[0].matcher(html).replaceAll(m -> "<h" + m.group(1).length() + ">" + m.group(2) + "</h" + m.group(1).length() + ">");
		for (int i = 1; i < patterns.length; i++)
			html = patterns[i].matcher(html).replaceAll(REPLACEMENTS[i]);
		return html.replace("\n\n", "<p>");
	}
}
