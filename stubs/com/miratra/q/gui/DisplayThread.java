// Stands in for the maker's com.miratra.q.gui library: checks that the caller runs on the SWT display thread.
package com.miratra.q.gui;

public final class DisplayThread {
	private DisplayThread() {
	}

	public static void check() {
		Dispatch.assertUiThread();
	}
}
