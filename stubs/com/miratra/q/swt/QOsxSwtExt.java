// Stands in for the maker's com.miratra.q.swt library: receives the URLs macOS opens the application with.
package com.miratra.q.swt;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;

public final class QOsxSwtExt {
	private QOsxSwtExt() {
	}

	/**
	 * On macOS, returns the URL the process was launched with (null if none) and passes later URLs
	 * to the handler. Elsewhere it does nothing and returns null.
	 */
	public static String register(Consumer<String> handler, Display display) {
		if (!System.getProperty("os.name", "").toLowerCase().startsWith("mac")) {
			return null;
		}
		String[] launchUrl = new String[1];
		Listener first = event -> launchUrl[0] = event.text;
		display.addListener(SWT.OpenUrl, first);
		while (display.readAndDispatch()) {
		}
		display.removeListener(SWT.OpenUrl, first);
		display.addListener(SWT.OpenUrl, event -> handler.accept(event.text));
		return launchUrl[0];
	}
}
