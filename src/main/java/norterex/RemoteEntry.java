/*
 * Wraps a remote's UrlEntry as an item in the branch listing, placed in the remote sort group,
 * ordered by name and labelled with the remote name. Its detail text is painted with the image
 * index the view assigned, followed by the URL.
 */
package norterex;

import com.miratra.q.gui.GuiNode;
import com.miratra.q.gui.StyledTextBuilder;
import org.jetbrains.annotations.NotNull;

public final class RemoteEntry implements Target {
    private UrlEntry remote;
    private int imageIndex;

    public RemoteEntry(@NotNull UrlEntry remote) {
        this.remote = remote;
    }

    @Override
    public String getName() {
        return this.remote.getName();
    }

    @Override
    public int getSortIndex() {
        return SortIndexes.REMOTE;
    }

    @Override
    public SortOrder getSortKey() {
        return SortOrder.BY_NAME;
    }

    @Override
    public String toString() {
        return "Remote " + getName();
    }

    @Override
    public GuiNode getParent() {
        // Returns no parent node for remote entries.
        return null;
    }

    @Override
    public void appendDetails(@NotNull DetailHost host, @NotNull StyledTextBuilder details, @NotNull DetailOptions options) {
        DetailPainter.paint(this, this.imageIndex, details);
        // The debug setting hideRemoteEntryInfo suppresses the URL suffix; by default the URL is
        // shown.
        if (!Settings2.getBoolean("debug.hideRemoteEntryInfo", false)) {
            details.append(" - " + this.remote.getUrl(), GuiStyles.infoStyle);
        }
    }

    @Override
    public void appendTooltip(@NotNull DetailHost host, @NotNull StyledTextBuilder details, @NotNull DetailOptions options) {
    }

    @Override
    public String getLabel() {
        return this.remote.getName();
    }

    @Override
    public void setImageIndex(int index) {
        this.imageIndex = index;
    }

    public UrlEntry getRemote() {
        return this.remote;
    }

    /**
     * Replacing the remote changes the name, label and URL shown from then on, since each reads
     * the current remote.
     */
    public void setRemote(@NotNull UrlEntry remote) {
        this.remote = remote;
    }
}
