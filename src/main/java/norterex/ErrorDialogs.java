/*
 * Builds and opens error dialogs for failed commands, either directly on the event thread or
 * queued onto it. The exception's message and details are split into a short message and a
 * plain-text part. Markdown rendering is added when the setting allows it.
 */
package norterex;

import com.miratra.common.gui.Dispatch;

public final class ErrorDialogs
{
    /**
     * Read once when the class loads, so later changes to the setting are not seen.
     */
    private static final boolean markdownSupport =
        Settings2.getBoolean( "ui.errorDialog.markdownSupport", true );

    public static void showError( OperationException exception,
                                  boolean plainText,
                                  EdtContext monitor )
    {
        new ErrorDialogTask( exception, plainText, monitor )
           .show();
    }

    public static void showErrorAsync( OperationException exception,
                                       boolean plainText,
                                       EdtContext monitor )
    {
        // Creates the dialog inside the dispatched task because createErrorDialog insists on the
        // event thread.
        Dispatch.invokeLater( () -> {

            DialogHandle dialog = createErrorDialog( exception,
                                                     "Command Failed",
                                                     plainText,
                                                     monitor );
            dialog
               .open( DialogResultHandler.DUMMY );
        } );
    }

    public static DialogHandle createErrorDialog( OperationException exception,
                                                  final String title,
                                                  boolean plainText,
                                                  EdtContext monitor )
    {
        Dispatch.checkEdt();

        String message = exception.getMessage();
        String cause = exception.getDetails();

        String messagePart;
        String plainTextPart;
        // Example: message Push rejected with details holding stderr text shows Push rejected
        // above the stderr text; with no details, the generic sentence is shown and the message
        // becomes the plain-text part.
        if ( cause != null )
        {
            messagePart = message != null ? message
                                          : "Executing a command has failed.";
            plainTextPart = cause;
        }
        else
        {
            messagePart = "Executing a command has failed.";
            plainTextPart = message;
        }

        DetailsDialog dialog =
            DetailsDialog.create( title,
                                  messagePart,
                                  plainTextPart,
                                  plainText,
                                  monitor );

        if ( markdownSupport )
        {
            dialog
               .enableMarkdown(
                    new ConfirmAction( false, false, false ),
                    new CancelAction() );
        }

        return dialog;
    }
}
