/*
 * Collects a directory from the user, checks it, and decides whether it is opened as an existing
 * Git or Mercurial repository, rejected as an SVN working copy, or offered for initialization.
 * open classifies the directory. Every outcome that accepts it ends in openRepository, either
 * directly or through an InitGitAction, OpenExistingAction or InitVcsChoiceAction callback after a
 * confirmation dialog. openRepository records the directory and the created and open flags, which
 * the caller reads through the getters. validate and openSelectedRepository use pathField, so
 * createControl must run first.
 */
package norterex;

import java.io.File;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.shared.gui.Widgets;

final class AddRepositoryDialog extends DialogBase implements DialogListener<InputField> {
    private final boolean allowCreate;
    private final GitExecutor vcsPathResolver;
    private final ServerState gitSettings;
    private final RepositoryRegistry repositoryCreator;
    private final AppPreferences repositoryStore;
    private final ActionLabelProvider svnConverter;
    private DirectoryField pathField;
    /**
     * Outcome of the last accepted selection. It stays null and false until openRepository runs,
     * and open does not reset it when a later selection is declined.
     */
    private File selectedDirectory;
    private boolean open;
    private boolean createNew;

    public AddRepositoryDialog(boolean allowCreate, @NotNull GitExecutor host, @NotNull ServerState gitSettings, @NotNull RepositoryRegistry proxyCreator, @NotNull AppPreferences repositoryStoreConfig, @NotNull ActionLabelProvider formatter, EdtContext parent) {
        // The first argument and the texts go to DialogBase unchanged. The title passed here is
        // then replaced by setTitle with AddRepositoryTexts.getTitle().
        super(268437616, "Add existing or create new repository", "Specify the local Git or Mercurial repository to open. To create a new repository, specify an empty directory.", DvcsImages.getAddRepoImage(), parent);
        if (host == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (gitSettings == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else if (proxyCreator == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        } else if (repositoryStoreConfig == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        } else if (formatter == null) {
            throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
        } else if (parent == null) {
            throw new IllegalArgumentException("Argument 6 for @NotNull parameter must not be null");
        } else {
            this.allowCreate = allowCreate;
            this.vcsPathResolver = host;
            this.gitSettings = gitSettings;
            this.repositoryCreator = proxyCreator;
            this.repositoryStore = repositoryStoreConfig;
            this.svnConverter = formatter;
            this.setTitle(AddRepositoryTexts.getTitle());
        }
    }

    @Override
    public void validate(@NotNull InputField field) throws ValidationException {
        if (field == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            // Only the path field is checked, and any other registered field passes. A null from
            // getFile, a relative path such as repo, or an existing regular file such as
            // /tmp/a.txt fails. An absolute path that does not exist yet, like /tmp/new, passes,
            // so a directory still to be created reaches open.
            if (field == this.pathField.getField()) {
                File file = this.pathField.getFile();
                if (file == null || !file.isAbsolute() || file.isFile()) {
                    throw new ValidationException("Please specify the root directory of a Git or Mercurial repository.");
                }
            }

        }
    }

    @Override
    protected Control createControl(@NotNull Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        Composite result = Widgets.createComposite(parent);
        // The validator registration and the change listener below both use pathField, so they
        // must come after it is created here.
        this.pathField = DirectoryFieldFactory.create(AddRepositoryTexts.getDirectoryLabel(), AddRepositoryTexts.getChooserTitle(), this.repositoryCreator, this.getContext(), result);
        this.pathField.setRecentDirectories(this.repositoryStore.getRecentDirectories());
        // A new repository's folder is offered below the default repository directory.
        File defaultDirectory = this.repositoryStore.getDefaultDirectory();
        if (defaultDirectory != null) {
            // The trailing separator leaves the text ready for a folder name to be appended to the
            // default directory.
            this.pathField.getField().setText(defaultDirectory.getPath() + File.separator);
        }
        TaskRunnerHandle.layoutField(pathField);
        this.getValidator().register(this.pathField.getField(), this);
        this.pathField.addChangeListener(this.changeListener);
        if (result == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return result;
        }
    }

    /**
     * The base openSelectedRepository is reached only through openRepository. The dialog therefore
     * finishes only once open has accepted the directory, possibly later from a confirmation
     * callback.
     */
    @Override
    protected void openSelectedRepository() {
        open(this.pathField.getFile());
    }

    /** OK on the directory with the dialog not shown: the same messages; the callback finishes the opening chosen. */
    void show(File directory, AbstractCallback callback) {
        open(directory);
        // OK is sent only when selectedDirectory is non-null right after open returns, as when the
        // directory was opened directly as an existing repository.
        if (this.selectedDirectory != null) {
            callback.handleOption(OK);
        }
    }

    /**
     * A null file does nothing. Each outcome returns at once: an existing repository, an SVN
     * working copy, or one of three initialization prompts chosen by vcsPathResolver.isAvailable
     * and gitSettings.isAvailable.
     */
    private void open(File selectedFile) {
        if (selectedFile == null) {
            return;
        } else {
            String name = selectedFile.getName();
            File parent = null;
            // The user may have picked the .git or .hg folder itself instead of the working tree
            boolean gitDir = name.equals(JGitRepository.GIT_DIR.getName()) || name.equals(HgRepository.HG_DIR.getName());
            if (gitDir) {
                parent = selectedFile.getParentFile();
            }

            boolean isRepository = JGitRepository.isRepository(selectedFile, this.vcsPathResolver.getFileSystem());
            boolean isHgRepository = HgRepository.isRepository(selectedFile);
            // The parent is tried only when the folder itself is not detected. If the parent is a
            // repository it replaces selectedFile, so picking /work/proj/.hg opens /work/proj when
            // proj is a Mercurial repository.
            if (!isRepository && !isHgRepository && parent != null) {
                isRepository = JGitRepository.isRepository(parent, this.vcsPathResolver.getFileSystem());
                isHgRepository = HgRepository.isRepository(parent);
                if (isRepository || isHgRepository) {
                    selectedFile = parent;
                }
            }

            if (isRepository || isHgRepository) {
                // An existing repository is registered with the open flag false, as a cloned one
                // and those restored at start, so the background fetch takes it.
                this.openRepository(selectedFile, false, false);
                return;
            }

            // Reached only when no repository was found. After the error, openRepository is not
            // called, so the dialog is not finished and its state is unchanged.
            if (SvnWorkingCopy.isWorkingCopy(selectedFile)) {
                String text2 = "You are trying to open an existing SVN working copy which is not possible with " + AppInfo.getName() + ". Instead, please use " + this.svnConverter.format(ActionIds.CLONE) + " to create a Git clone of your SVN repository (i.e. a working copy based on Git instead of SVN).";
                MessageDialogs.showError(AddRepositoryTexts.getTitle(), "Can't open SVN working copy, please re-clone with " + AppInfo.getName() + ".", text2, false, this.getContext());
                return;
            }

            File finalSelectedFile = selectedFile;
            String question = "The specified directory does not appear to be a valid Git or Mercurial repository.";
            // Only Mercurial initialization is offered here. Accepting it goes through
            // OpenExistingAction, with created true and open false.
            if (!this.vcsPathResolver.isAvailable()) {
                question = "Should '" + selectedFile.getName() + "' be initialized as a new Mercurial repository?";
                WarningDialog dialog = new WarningDialog(AddRepositoryTexts.getTitle(), question, "The specified directory does not appear to be a valid Git or Mercurial repository.", "Initialize", false, null, this.getContext());
                dialog.show(new OpenExistingAction(this, finalSelectedFile));
                return;
            }

            // Only Git initialization is offered here. Accepting it goes through InitGitAction,
            // with created true and open true.
            if (!this.gitSettings.isAvailable()) {
                question = "Should '" + selectedFile.getName() + "' be initialized as a new Git repository?";
                WarningDialog confirmDialog = new WarningDialog(AddRepositoryTexts.getTitle(), question, "The specified directory does not appear to be a valid Git or Mercurial repository.", "Initialize", false, null, this.getContext());
                confirmDialog.show(new InitGitAction(this, finalSelectedFile));
                return;
            }

            // Both are available. The choice callback's run sets open to true and its cancel sets
            // it to false, both with created true, so the open flag carries the choice to the
            // caller.
            ChoiceDialog dialog = new ChoiceDialog(AddRepositoryTexts.getTitle(), "What VCS should be used to initialize '" + selectedFile.getName() + "'?", "The specified directory does not appear to be a valid Git or Mercurial repository.", "Git", "Mercurial", true, false, this.getContext());
            dialog.show(new InitVcsChoiceAction(this, finalSelectedFile));
            return;
        }
    }

    /**
     * These three getters are meaningful only after openRepository has run. Until then they give
     * null and false.
     */
    public File getSelectedDirectory() {
        return this.selectedDirectory;
    }

    public boolean isOpenRequested() {
        return this.open;
    }

    public boolean isCreateRequested() {
        return this.createNew;
    }

    /**
     * Shared end point of open and the three callbacks. The flag pairs are: existing repository
     * false/false, OpenExistingAction and choice cancel true/false, InitGitAction and choice run
     * true/true. The directory joins the recent list before the base class finishes.
     */
    void openRepository(File directory, boolean created, boolean open) {
        this.selectedDirectory = directory;
        this.createNew = created;
        this.open = open;
        this.repositoryStore.addRecentDirectory(directory);
        super.openSelectedRepository();
    }
}
