/*
 * Creates a label shown in a bold variant of its default font.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/** The bold title of a section of a page. */
final class SectionLabel {
	private SectionLabel() {
	}

	@NotNull
	static Label create(@NotNull String text, @NotNull Composite parent) {
		final Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		// The first FontData entry supplies the face name and height, so the bold font keeps the
		// default size.
		final FontData data = label.getFont().getFontData()[0];
		final Font bold = new Font(label.getDisplay(), data.getName(), data.getHeight(), SWT.BOLD);
		label.setFont(bold);
		// The label owns the Font it created, and disposing the label disposes that font and frees
		// its native resource.
		label.addListener(SWT.Dispose, e -> bold.dispose());
		return label;
	}
}
