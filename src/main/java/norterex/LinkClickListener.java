/*
 * Passes the text of a clicked hint link, which SWT sets to the anchor's href, to UrlOpener.
 */
package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class LinkClickListener implements Listener {
    final ExecutablePathsPanel owner;

    LinkClickListener(ExecutablePathsPanel executablePathsPanel) {
        this.owner = executablePathsPanel;
    }

    @Override
    public void handleEvent(Event event) {
        UrlOpener.open(event.text);
    }
}
