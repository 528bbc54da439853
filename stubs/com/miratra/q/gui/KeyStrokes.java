// Stands in for the maker's com.miratra.q.gui library: creates key strokes for actions.
package com.miratra.q.gui;

public final class KeyStrokes {
	private KeyStrokes() {
	}

	public static Accelerator of(int modifiers, int key) {
		return Accelerator.create(modifiers, key);
	}
}
