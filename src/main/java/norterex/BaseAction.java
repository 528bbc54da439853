package norterex;

import com.miratra.common.gui.MenuProvider;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An action on what a provider (the current entry, selection, ...) offers, in a window's context.
 * It is enabled while the provider makes it visible and enabled, and follows the provider's
 * selection when the provider is a CurrentEntryProvider. Subclasses override the one hook they
 * need: the enabled test passes down isEnabled, canPush, isEnabledFor (and the typed isEnabled
 * for the provider's kinds), visibility down isVisible, isPushable, and performing down perform,
 * performAction, doPush, copyToClipboard, applyTo.
 */
public abstract class BaseAction<T> extends ActionBase {
	private final T provider;
	protected final ActionContext context;
	protected final ActionContext actionContext;

	protected BaseAction(@NotNull T provider, @NotNull ActionContext context) {
		this.provider = provider;
		this.context = context;
		this.actionContext = context;
		if (provider instanceof CurrentEntryProvider)
			((CurrentEntryProvider) provider).addSelectionListener(this::updateEnabled);
	}

	/** False, after a warning, when the repository is gone (deleted or no longer a Git repository). */
	protected static boolean checkRepository(@NotNull BranchEntry repo, @NotNull String title, @NotNull EdtContext edtContext) {
		if (JGitRepository.findRepositoryDir(repo.getDirectory(), repo.getFileSystem()) != null) {
			return true;
		}
		Dialogs.showWarning(title, "'" + repo.getDirectory() + "' is no longer a Git repository.", null, false, edtContext);
		return false;
	}

	protected static boolean confirmAvailable(@NotNull BranchEntry repo, @NotNull String title, @NotNull EdtContext edtContext) {
		return checkRepository(repo, title, edtContext);
	}

	/** False, after a warning, when the repository has no working tree (a bare one). */
	public static boolean checkWorkingTree(@NotNull BranchEntry repo, @NotNull String title, @NotNull EdtContext edtContext) {
		try (org.eclipse.jgit.api.Git git = org.eclipse.jgit.api.Git.open(repo.getDirectory())) {
			if (!git.getRepository().isBare()) {
				return true;
			}
		} catch (java.io.IOException e) {
			Dialogs.showWarning(title, "The repository could not be read: " + e.getMessage(), null, false, edtContext);
			return false;
		}
		Dialogs.showWarning(title, "The repository has no working tree.", null, false, edtContext);
		return false;
	}

	public @NotNull T getContext() {
		return provider;
	}

	/** Reads the enabled state once the subclass has its fields. */
	protected void initialize() {
		updateEnabled();
	}

	protected void init() {
		initialize();
	}

	protected void start() {
		initialize();
	}

	protected void updateState() {
		initialize();
	}

	protected void updateEnabledState() {
		initialize();
	}

	@Override
	protected boolean isEnabled() {
		return super.isEnabled() && isVisible(provider) && isEnabled(provider);
	}

	protected boolean isEnabled(@NotNull T provider) {
		return canPush(provider)
				&& (!(provider instanceof ActionSource) || isEnabled((ActionSource) provider))
				&& (!(provider instanceof ActionTarget) || isEnabled((ActionTarget) provider))
				&& (!(provider instanceof SelectionProvider) || isEnabled((SelectionProvider) provider))
				&& (!(provider instanceof ActionState) || isEnabled((ActionState) provider));
	}

	protected boolean isEnabled(@NotNull ActionSource source) {
		return true;
	}

	protected boolean isEnabled(@NotNull ActionTarget target) {
		return true;
	}

	protected boolean isEnabled(@NotNull SelectionProvider provider) {
		return true;
	}

	protected boolean isEnabled(@NotNull ActionState state) {
		return true;
	}

	protected boolean canPush(@NotNull T provider) {
		return allowsMultipleEntries() ? isEnabledForMultiple(provider) : isEnabledFor(provider);
	}

	/** Whether the action applies to several selected entries at once. */
	protected boolean allowsMultipleEntries() {
		return false;
	}

	protected boolean isEnabledForMultiple(@NotNull T provider) {
		return isEnabledForEntries(provider);
	}

	protected boolean isEnabledForEntries(@NotNull T provider) {
		return isEnabledFor(provider);
	}

	protected boolean isEnabledFor(@NotNull T provider) {
		return true;
	}

	protected boolean isVisible(@NotNull T provider) {
		return isPushable(provider);
	}

	protected boolean isPushable(@NotNull T provider) {
		return true;
	}

	@Override
	protected void perform() {
		perform(provider);
	}

	protected void perform(@NotNull T provider) {
		performAction(provider);
	}

	protected void performAction(@NotNull T provider) {
		doPush(provider);
	}

	protected void doPush(@NotNull T provider) {
		copyToClipboard(provider);
	}

	protected void copyToClipboard(@NotNull T provider) {
		applyTo(provider);
	}

	/** The end of the chain: nothing more to do. */
	protected void applyTo(@NotNull T provider) {
	}

	/** The submenu of the action, if it has one. */
	public @Nullable MenuProvider createMenu() {
		return null;
	}
}
