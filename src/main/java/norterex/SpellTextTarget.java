package norterex;

import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.Nullable;

/** A text whose misspelt words are marked. */
interface SpellTextTarget {
	StyledText getStyledText();

	/** The marked word at the offset, or null. */
	@Nullable SpellRange getRangeAt(int offset);

	/** Marks the words again after the dictionaries or the language changed. */
	void recheck();
}
