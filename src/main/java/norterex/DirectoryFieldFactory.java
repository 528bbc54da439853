/*
 * A single static method builds a new DirectoryField from the label, chooser title and parent
 * composite on each call.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;

/**
 * Creates the directory fields of dialogs.
 */
public final class DirectoryFieldFactory {
	public static DirectoryField create(String label, String chooserTitle, RepositoryRegistry registry, EdtContext context, Composite parent) {
		return new DirectoryField(label, chooserTitle, parent);
	}
}
