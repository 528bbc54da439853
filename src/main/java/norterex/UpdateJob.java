package norterex;

/**
 * A background update of a graph model. A job started to reveal a commit carries the selection
 * request, so the model can tell when that request is done.
 */
public abstract class UpdateJob
{
    private volatile SelectionRequest selection;

    public SelectionRequest getSelection()
    {
        return selection;
    }

    public void setSelection(SelectionRequest selection)
    {
        this.selection = selection;
    }
}
