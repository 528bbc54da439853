/*
 * Declares getters for the collaborators repository code relies on; each result is annotated
 * non-null. The item tree and log root settings are looked up per ContentKey, and the repository
 * handle per Token.
 */
package norterex;

import com.miratra.q.gui.DialogHost;
import com.miratra.q.gui.FrameHost;
import org.jetbrains.annotations.NotNull;

/**
 * The collaborators that repository operations need: sources, settings, registries and hosts.
 */
public interface ServiceHub {
	@NotNull DetailOptions getActionRegistry();

	@NotNull RepositorySessionFactory getRefSource();

	@NotNull ViewState getViewState();

	@NotNull GitSettings getSettingsStore();

	@NotNull FrameHost getFrameHost();

	@NotNull DependencyRegistry getTaskRunner();

	@NotNull ItemTree getItemTree(@NotNull ContentKey rootKey);

	@NotNull LogRootSettings getRootSettings(@NotNull ContentKey rootKey);

	@NotNull GraphSettings getLevelModel();

	@NotNull DialogHost getDialogHost();

	@NotNull Handle getRepoHandle(@NotNull Token token);
}
