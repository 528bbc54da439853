/*
 * Tells the user the application is waiting on a named process and offers to exit it or keep
 * waiting, with OK labeled Exit Process and cancel labeled Wait. closeDialog lets code close the
 * dialog without either button.
 */
package norterex;

import com.miratra.common.gui.Dispatch;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class ProcessNotRespondingDialog extends SimpleDialog
{
    private final String processName;
    private final String prefix;

    public ProcessNotRespondingDialog( String processName, @NotNull EdtContext monitor, String prefix )
    {
        super( 2144, monitor );
        this.processName = processName;
        this.prefix = prefix;
        setTitle("Process Not Responding" );
        getTitleArea().setTitle( "Process Not Responding" );
        getOkButton().setLabel( "Exit Process" );
        getCancelAction().setLabel( "Wait" );
    }

    @Override
    protected Control createContents( @NotNull Composite parent )
    {
        Composite container = com.miratra.common.gui.Composites.create( parent );
        TaskRunnerHandle layout = TaskRunnerHandle.create( container );
        // Rows are 0, 2 and 4, with gap rows in between, in a single column of fixed width 600.
        layout.addFixedColumn( 600 );
        layout.addRow();
        layout.addRowGap();
        layout.addRow();
        layout.addRowGap();
        layout.addRow();
        layout.add( com.miratra.common.gui.Labels.create( AppInfo.getAppName() + " is waiting for the following process to finish.", Dispatch.getFonts().getDefault(), container ), 0, 0 );
        ReadOnlyTextField processLabel = ReadOnlyTextField.createMultiLine( null, processName, container );
        // Puts the caret at the start so the process text is not shown selected.
        processLabel.getTextControl().setSelection( 0 );
        layout.add( processLabel.getControl(), 2, 0 );
        StringBuilder sb = new StringBuilder();
        // The prefix is prepended as is, with no separator added.
        if ( prefix != null )
        {
            sb.append( prefix );
        }
        sb.append( "If you think the process is hanging, click the " );
        // These literals repeat the button labels set in the constructor, so both must change
        // together.
        sb.append( "Exit Process" );
        sb.append( " button, otherwise " );
        sb.append( "Wait" );
        sb.append( "." );
        // The wrap width is 400, scaled by the container's UI scale.
        layout.add( com.miratra.common.gui.Labels.createWrapping( sb.toString(), Dispatch.getFonts().getSecondary(), 400 * com.miratra.common.gui.UiMetrics.getScale( container ), container ), 4, 0 );
        return container;
    }

    public void closeDialog()
    {
        close( -1 );
    }
}
