// Stands in for the maker's com.miratra.q.gui library: the default key stroke of a command.
package com.miratra.q.gui;

public final class Shortcut extends Accelerator {
	private Shortcut(int modifiers, int key) {
		super(modifiers, key);
	}

	public static Shortcut of(int modifiers, int key) {
		return new Shortcut(modifiers, key);
	}
}
