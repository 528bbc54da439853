// Stands in for the maker's com.miratra.q.gui library: collects text with coloured runs for SWT StyledText.
package com.miratra.q.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Color;

import com.miratra.shared.gui.ColorKey;

public final class StyledTextBuilder {
	private final StringBuilder text = new StringBuilder();
	private final List<int[]> runs = new ArrayList<>();
	private final List<ColorKey> keys = new ArrayList<>();

	public StyledTextBuilder append(String part) {
		text.append(part);
		return this;
	}

	public StyledTextBuilder append(String part, ColorKey color) {
		runs.add(new int[]{text.length(), part.length()});
		keys.add(color);
		text.append(part);
		return this;
	}

	public String getText() {
		return text.toString();
	}

	/** The coloured runs, with each key turned into a colour by colors. */
	public StyleRange[] getStyleRanges(Function<ColorKey, Color> colors) {
		StyleRange[] ranges = new StyleRange[runs.size()];
		for (int i = 0; i < ranges.length; i++) {
			ranges[i] = new StyleRange(runs.get(i)[0], runs.get(i)[1], colors.apply(keys.get(i)), null);
		}
		return ranges;
	}
}
