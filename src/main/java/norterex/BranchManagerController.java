/*
 * Drives a branch view from the selection of an options panel. refresh hands the selected key to a
 * content loader built from the context's source, and loaded content is shown only if it still
 * matches the current selection. Both refresh and the load callback must run on the UI thread, and
 * disposal follows the view.
 */
package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import com.miratra.common.gui.Dispatch;
import com.miratra.common.gui.Disposable;

public final class BranchManagerController
    implements Disposable
{
    public BranchManagerController(@NotNull AbstractOptionsPanel branchOptions, @NotNull BranchView branchView, @NotNull BranchContext context) {
        items = Collections.emptyList();
        branches = branchOptions;
        view = branchView;
        loader = new ContentLoaderImpl(context.getSource());
    }

    public void refresh() {
        Dispatch.checkUiThread();
        ContentKey key = branches.getSelection();
        // With no selection, any running load is cancelled and the view is cleared instead of
        // loading.
        if (key == null) {
            loader.cancel();
            view.setContent(null);
            return;
        } else {
            view.setBusy(true);
            ContentItem item = branches.createItem(key, view.getState(), this);
            loader.load(item);
            return;
        }
    }

    @Override
    public boolean isDisposed() {
        return view.isDisposed();
    }

    public void onContentLoaded(@NotNull ContentKey contentKey, Object obj)
    {
        Dispatch.checkUiThread();
        // A result for a key that is no longer selected is dropped and only logged, so a slow
        // earlier load cannot overwrite newer content.
        if (!Keys.matches(contentKey, branches.getSelection()))
        {
            LOG.debug((new StringBuilder()).append("Ignoring obsolete content ").append(obj).toString());
            return;
        } else
        {
            view.setContent(obj);
            return;
        }
    }

    public void setBusy(boolean busy) {
        view.setBusy(busy);
    }

    public void cancel() {
        loader.cancel();
    }

    private final AbstractOptionsPanel branches;
    private final BranchView view;
    private final ContentLoader loader;
    private final List items;
    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.branchmanager");

}
