// Stands in for the maker's com.miratra.q.gui library: creates menu accelerators.
package com.miratra.q.gui;

public final class Accelerators {
	private Accelerators() {
	}

	public static Accelerator create(int modifiers, int key) {
		return Accelerator.create(modifiers, key);
	}
}
