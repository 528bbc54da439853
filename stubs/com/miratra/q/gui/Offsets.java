// Stands in for the maker's com.miratra.q.gui library: a horizontal and vertical offset in pixels.
package com.miratra.q.gui;

public final class Offsets {
	public final int x;
	public final int y;

	private Offsets(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public static Offsets of(int x, int y) {
		return new Offsets(x, y);
	}
}
