package norterex;

import org.eclipse.swt.widgets.Shell;

/** The window a setup page belongs to. */
public interface Context {
	Shell getShell();
}
