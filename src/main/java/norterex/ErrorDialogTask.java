/*
 * Bundles an error with its display settings and shows it as a Command Failed dialog whose result
 * handler does nothing.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class ErrorDialogTask
{
    final OperationException exception;
    final boolean plainText;
    final EdtContext monitor;

    ErrorDialogTask( OperationException exception,
                     boolean plainText,
                     EdtContext monitor )
    {
        this.exception = exception;
        this.plainText = plainText;
        this.monitor = monitor;
    }

    @NotNull
    protected DialogHandle createDialog()
    {
        return ErrorDialogs.createErrorDialog( exception, "Command Failed", plainText, monitor );
    }

    /**
     * Must run on the event thread, since createErrorDialog checks for it.
     */
    void show()
    {
        createDialog().open( DialogResultHandler.DUMMY );
    }
}
