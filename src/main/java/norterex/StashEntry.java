package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import com.miratra.q.gui.GuiNode;
import com.miratra.q.gui.StyledTextBuilder;

public final class StashEntry extends GraphItem {
    private final StashInfo stash;

    public StashEntry(@NotNull StashInfo stash) {
        super(stash.getCommit());
        this.stash = stash;
    }

    @Override
    public String getRefName() {
        return "stash\u0000" + this.getSubject() + "@" + this.stash.getName();
    }

    @Override
    public String toString() {
        return this.stash.getName();
    }

    @Override
    public boolean isBranch() {
        return false;
    }

    @Override
    public GuiNode getParent() {
        return null;
    }

    @Override
    public synchronized void appendDetails(@NotNull DetailHost host, @NotNull StyledTextBuilder details, @NotNull DetailOptions options) {
        details.append(PrefixFormatter.format(this.getCommitInfo().getCommitTime(), options) + ": ", GuiStyles.infoStyle);
        details.append(this.getSubject());
    }

    @Override
    public synchronized String getLabel() {
        return this.getSubject();
    }

    @Override
    protected void addDetailRows(@NotNull List results, @NotNull DetailOptions options) {
        CommitListing commit = this.getCommitInfo();
        results.add(this.createRow("Stash", this.stash.getName()));
        results.add(this.createRow("Commit Message", commit.getMessage()));
        results.add(createDateDetail(DateLabels.getLabel(), commit.getCommitDate(), options));
    }

    public String getTitle() {
        return this.getSubject();
    }

    public Commit getCommitId() {
        return this.stash.getCommit().getCommitId();
    }

    @NotNull
    public StashInfo getStash() {
        return this.stash;
    }

    @NotNull
    private String getSubject() {
        return this.stash.getCommit().getMessage();
    }
}
