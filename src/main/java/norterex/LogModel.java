package norterex;

import java.util.List;

import com.miratra.common.gui.StyledTextWriter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the views of a log window ask of it: its comments (title, edit, reply, delete), which
 * commits it shows and selecting one, the markers of a submodule entry and the links shown in a
 * commit's details.
 */
public interface LogModel {

	@NotNull
	String getTitle(@NotNull DatedItem item);

	void edit(@NotNull DatedItem item);

	void reply(@NotNull DatedItem item);

	void delete(@NotNull List items);

	boolean isVisible(@NotNull Commit commit);

	void selectCommit(@NotNull Commit commit, @Nullable BranchEntry branch);

	@NotNull
	List<Marker> findMarkers(@NotNull SubmoduleInfo submodule);

	/**
	 * Handles a clicked link of the details; false if it is not one of this model's links.
	 */
	boolean openLink(@NotNull String link);

	/**
	 * Writes the links for commit (e.g. to its pull request or issues) into the details.
	 */
	void writeLinks(@NotNull Commit commit, @NotNull StyledTextWriter writer);
	/** Told whenever the model changed (e.g. comments or links loaded). */
	void addListener(@NotNull com.miratra.common.gui.ChangeObserver listener);
	/** The web page of commit at the repository's host, or null if none is known. */
	@Nullable
	String getUrl(@NotNull Commit commit);
}
