/*
 * Wraps TextField with SWT.READ_ONLY forced into every style, so text can be selected but not
 * typed; the two factories fix the style to a single line or a wrapping, scrolling, bordered
 * multi-line area.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A text that can be selected and copied but not edited, with an optional label. */
public final class ReadOnlyTextField extends TextField {
	private ReadOnlyTextField(@Nullable String label, @Nullable String value, int style, @NotNull Composite parent) {
		// OR-ing keeps the caller's style bits while always adding READ_ONLY.
		super(label, style | SWT.READ_ONLY, parent);
		setText(value);
	}

	@NotNull
	public static ReadOnlyTextField createLabeled(@NotNull String label, @Nullable String value, @NotNull Composite parent) {
		return new ReadOnlyTextField(label, value, SWT.SINGLE, parent);
	}

	@NotNull
	public static ReadOnlyTextField createMultiLine(@Nullable String label, @Nullable String value, @NotNull Composite parent) {
		return new ReadOnlyTextField(label, value, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER, parent);
	}
}
