package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.Nullable;

/**
 * The stronger warning for overwriting unseen remote commits: its confirming button stays
 * disabled for a few seconds.
 */
class OverwriteWarningDialog extends WarningDialog {

	OverwriteWarningDialog ( Shell parent, String message, String details, String confirmLabel, boolean cancelIsDefault,
	                         @Nullable String hint, EdtContext context ) {
		super( parent, message, details, confirmLabel, cancelIsDefault, hint, context );
		setDefaultOption( 3 );
	}
}
