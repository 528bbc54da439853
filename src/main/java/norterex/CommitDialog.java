/*
 * Dialog where the user picks staged or local changes, writes a message, sets the amend, merge,
 * sign-off and hook options, and then commits with or without a push. createContent builds two
 * file trees in a stack panel, shows one of them according to the radio buttons, and listens to
 * every editor so the error text and file summary stay current. Commit runs prepareCommit and
 * Commit & Push runs startCommit; both copy the widget state into the result fields and may first
 * show a confirmation whose callback resumes through continueCommit and finishCommit. On the push
 * path, finishCommit calls push on the push settings' context, CommitOperationCallback then calls
 * startOperation, and DialogCloser closes the dialog once the push runner calls back. Callers read
 * the outcome through the getters after the dialog closes.
 */
package norterex;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CommitDialog extends BaseDialog implements com.miratra.common.gui.ChangeListener, EditorListener {
  private static final Log LOG = new Log("norterex.commit");
  /**
   * Integer-only format with US grouping, so 1234 files appear as "1,234" in the summary.
   */
  private static final NumberFormat NUMBER_FORMAT = NumberFormat.getIntegerInstance(Locale.US);
  private final FileSet stagedFileSet;
  private final FileSet localFileSet;
  /**
   * When true, both trees are filtered through TreeNodeFilter, and the staged radio is chosen
   * whenever staged changes exist.
   */
  private final boolean fileSelectionSet;
  /**
   * Enables the merge-or-simple choice, accepts an empty file selection, and can trigger the
   * staged-only confirmation in prepareCommit.
   */
  private final boolean mergeCommit;
  private final boolean treeLook;
  private final String initialMessage;
  private final HistoryStore messageStore;
  private final MessageTemplate commitMessageTemplate;
  /** The commit template the message starts with, or null. */
  private final String messageTemplate;
  /**
   * Null makes startOperation close the dialog without starting a push runner.
   */
  private final ServerContext repositoryAccess;
  private final SettingsStore settings;
  private final RepositoryState repositoryState;
  final ServiceHub serviceHub;
  final ChangesViewer changesViewer;
  final CommitMessagePanel messagePanel;
  final RepoNode commitNode;
  private final AmendSupport amendSupport;
  private final ActionBase commitAndPushAction;
  final SvnContext pushSettings;
  private ChoiceEditor mergeChoice;
  RadioEditor stagedRadio;
  private RadioEditor localRadio;
  private StackPanel treeStack;
  private Label summaryLabel;
  private FileTree stagedTree;
  FileTree localTree;
  private Control stagedTreeControl;
  private Control localTreeControl;
  private CheckBoxEditor amendCheckBox;
  private com.miratra.common.gui.Expander optionsExpander;
  private CheckBoxEditor signOffCheckBox;
  private CheckBoxEditor bypassHookCheckBox;
  /**
   * createContent binds the radios, message button and check boxes to this group, and
   * createButtons registers both commit buttons with it.
   */
  private final ControlGroup guiState = new ControlGroup();

  //
  // DATA TO BE RETURNED
  //
  FileSelection resultSelection;
  /**
   * Package-visible because CommitStagedOption switches it to true (and the selection, with the
   * local tree, to all local changes) when the user chooses to commit all changes.
   */
  boolean commitLocalChanges;
  /**
   * Set by prepareCommit from the message panel; startOperation also uses it as the message for
   * the commit node.
   */
  private String resultMessage;
  private boolean amend;
  /**
   * Set by CommitOperationCallback when a push result arrives, then executed by startOperation.
   */
  GitPusher pendingOperation;
  private boolean simpleCommit;
  private boolean signOff;
  private boolean bypassHook;

  public CommitDialog(@NotNull FileSet stagedFileSet, @NotNull FileSet localFileSet, boolean fileSelectionSet, boolean mergeCommit,
      boolean treeLook, String initialMessage, @NotNull HistoryStore messageStore, MessageTemplate commitMessageTemplate, String messageTemplate,
      @NotNull List branches, SvnConfig target, @NotNull CommitContext commitContext, @NotNull ChangesViewer changesViewer, RepoNode commitNode,
      SvnContext pushSettings, @NotNull AmendSupport amendMessage, ServerContext repositoryAccess, @NotNull SettingsStore settings,
      @NotNull EdtContext edtContext) {
    super(2160, "Commit local or staged changes", "Select the files you want to commit and provide a commit message.",
        Icons.getCommit(), edtContext);
    this.stagedFileSet = stagedFileSet;
    this.localFileSet = localFileSet;
    this.fileSelectionSet = fileSelectionSet;
    this.mergeCommit = mergeCommit;
    this.treeLook = treeLook;
    this.initialMessage = initialMessage;
    this.messageStore = messageStore;
    this.commitMessageTemplate = commitMessageTemplate;
    this.messageTemplate = messageTemplate;
    this.repositoryAccess = repositoryAccess;
    this.settings = settings;
    repositoryState = commitContext.getRepository();
    this.changesViewer = changesViewer;
    this.commitNode = commitNode;
    amendSupport = amendMessage;
    this.pushSettings = pushSettings;
    serviceHub = commitContext.getCache();
    // Only the task object is created here; its widgets are built later in createContent through
    // createControl.
    messagePanel = SvnTaskFactory
        .createTask(commitNode, commitContext, null, target, messageTemplate, branches, getEdtContext());
    setTitle(CommitTexts.getCommitTitle());
    initDialogSize("git.commit", 630, 550, serviceHub.getDialogHost());
    getOkAction().setName(CommitTexts.getCommitButtonLabel());
    commitAndPushAction = new CommitAndPushAction(this, pushSettings);
    commitAndPushAction.setName("Commit & Push");
    commitAndPushAction.update();
  }

  @Override
  protected Control createContent(@NotNull Composite parent) {
    Composite panel = com.miratra.common.gui.WidgetFactory.createComposite(parent);

    com.miratra.common.gui.SplitPanel splitPanel = com.miratra.common.gui.WidgetFactory.createSplitPanel(panel);
    splitPanel.setRatio(0.5);
    // File changes
    createChangesPanel(splitPanel);

    // Message
    SelectedFilesProvider selectedFilesProvider = new SelectedFilesProvider(this);
    // The provider asks getActiveTree on each call, so the panel sees the tree that is on top at
    // that moment.
    messagePanel.createControl(selectedFilesProvider::getSelectedFiles, splitPanel);

    // Amend flag
    InfoHint stringVariant = new InfoHint();
    // A non-null reason disables the amend box and becomes the text of its info hint.
    String amendMessage = amendSupport.getDisabledReason();
    amendCheckBox = new CheckBoxEditor(CommitTexts.getAmendLabel(), stringVariant, panel);
    stringVariant.setText(amendMessage);
    if (amendMessage != null) {
      amendCheckBox.setEnabled(false);
    }

    // Merge commit
    if (mergeCommit) {
      // Created only for merge commits; each later use checks mergeChoice for null.
      mergeChoice = ChoiceEditor
          .create("Create", "Merge commit (multiple parents)", "Simple commit (one parent, \"squash\")", false, panel);
      // Unselected means a merge commit: prepareCommit reads isSelected as simpleCommit, and
      // updateError rejects amend while it is unselected.
      mergeChoice.setSelected(false);
    }

    // More options
    optionsExpander = new com.miratra.common.gui.Expander("More Options", panel, this);
    // Creates the sign-off and bypass-hook boxes, which are bound to guiState further down.
    final Composite optionsPanel = createOptionsPanel(panel);
    optionsExpander.setContent(optionsPanel);

    // Initialize GUI
    messagePanel.setInitialMessage(messageStore.getLastMessage());
    messagePanel.addChangeListener(this);
    amendCheckBox.addListener(this);
    localTree.addListener(this);
    stagedTree.addListener(this);
    if (mergeChoice != null) {
      mergeChoice.addListener(this);
    }
    // Initial validation; the message panel's error takes precedence over the selection error.
    updateError(messagePanel.getValidationMessage(), getSelectionError());
    updateSummary();

    // Initialize GUI state
    stagedRadio.bind(guiState);
    localRadio.bind(guiState);
    messagePanel.attachButton(guiState);
    amendCheckBox.bind(guiState);
    if (mergeChoice != null) {
      mergeChoice.bind(guiState);
    }
    signOffCheckBox.bind(guiState);
    bypassHookCheckBox.bind(guiState);
    setInfoMessage(initialMessage);

    // add takes the row before the column, then the spans: the split panel fills growing row 0
    // across all three columns, and the amend box sits on row 2. The merge choice and options rows
    // are appended only as needed.
    TaskRunnerHandle layout = TaskRunnerHandle.create(panel, true);
    layout.addColumn();
    layout.addGapColumn();
    layout.addGrowingColumn();
    layout.addGrowingRow();
    layout.addGapRow();
    layout.addRow();
    {
      layout.add(splitPanel, 0, 0, 1, 3);
      layout.add(amendCheckBox, 2, 0, 1, 3);
      if (mergeChoice != null) {
        layout.addGapRow();
        layout.add(mergeChoice, layout.addRow(), 0);
      }
      layout.addLargeGapRow();
      layout.add(optionsExpander.getControl(), layout.addRow(), 0, 1, 3);
      layout.addGapRow();
      layout.add(optionsPanel, layout.addRow(), 0, 1, 3);
    }
    return panel;
  }

  @Override
  protected void createButtons(@NotNull ButtonBar buttonConstructor) {
    final Button commitButton = buttonConstructor.addButton(getOkAction(), ButtonType.AFFIRMATION);
    final Button commitAndPushButton = buttonConstructor.addButton(commitAndPushAction, ButtonType.AFFIRMATION);
    buttonConstructor.addButton(getCancelAction(), ButtonType.CANCEL);

    // Initialize GUI
    setDefaultButton(commitButton);

    // Initialize GUI state
    guiState.register(commitButton);
    guiState.register(commitAndPushButton);
  }

  @Override
  protected void setButtonsEnabled(boolean enabled) {
    super.setButtonsEnabled(enabled);

    // Commit & Push also stays disabled without push settings, matching computeEnabled in
    // CommitAndPushAction.
    commitAndPushAction.setEnabled(enabled && pushSettings != null);
  }

  /**
   * inputTree is not read; any tree or message change revalidates and recounts the summary.
   */
  public void refresh(FileTree inputTree) {
    updateError(getSelectionError(), messagePanel.getValidationMessage());
    updateSummary();
  }

  @Override
  public void editorChanged(@NotNull EditorEvent changedEditor) {
    // Switching radios swaps the visible tree before recounting, since updateSummary and
    // getSelectionError read the radio state.
    if (changedEditor == stagedRadio || changedEditor == localRadio) {
      showActiveTree();
      updateSummary();
    } else if (changedEditor == amendCheckBox) {
      // Loads the HEAD message only when amend is switched on and no message has been entered yet
      // (the field is empty or holds the commit template).
      final String message = messagePanel.getMessage();
      if ((message == null || message.equals(messageTemplate)) && amendCheckBox.isSelected()) {
        loadHeadMessage();
      }
    }

    // Runs for every editor event, including those not matched above.
    updateError(messagePanel.getValidationMessage(), getSelectionError());
  }

  @Override
  protected void initShell(@NotNull Shell parent) {
    super.initShell(parent);

    // Restores the expander state that handleClose saved, collapsed on first use.
    optionsExpander.setExpanded(settings.getBoolean("commit.expandOptions", false));
  }

  @Override
  protected void setInitialFocus() {
    messagePanel.getTextWidget().setFocus();
  }

  @Override
  protected void okPressed() {
    prepareCommit(false);
  }

  @Override
  protected void handleClose(int buttonID) {
    settings.setBoolean("commit.expandOptions", optionsExpander.isExpanded());

    final String commitMessage = messagePanel.getMessage();

    // Persist recently used commit message
    if (StringUtils.emptyToNull(messageStore.getLastMessage()) != null || commitMessageTemplate == null) {
      messageStore.setLastMessage(commitMessage);
    } else {
      try {
        commitMessageTemplate.save(commitMessage);
      } catch (OperationException e) {
        LOG.warn(e.getMessage(), e);
      }
    }

    super.handleClose(buttonID);

    messagePanel.disposeActions();
  }

  public @NotNull String getMessage() {
    final String message = resultMessage;
    return message;
  }

  public @NotNull FileSelection getSelection() {
    final FileSelection stageSnapshot = resultSelection;
    return stageSnapshot;
  }

  public boolean isCommitLocalChanges() {
    return commitLocalChanges;
  }

  public boolean isAmend() {
    return amend;
  }

  public GitPusher getPendingOperation() {
    return pendingOperation;
  }

  public boolean isSimpleCommit() {
    return simpleCommit;
  }

  public boolean isSignOff() {
    return signOff;
  }

  public boolean isBypassHook() {
    return bypassHook;
  }

  private Composite createOptionsPanel(Composite parent) {
    final Composite panel = com.miratra.common.gui.WidgetFactory.createComposite(parent);

    signOffCheckBox = new CheckBoxEditor("Add 'Signed-off-by' signature", panel);
    bypassHookCheckBox = new CheckBoxEditor("Bypass commit hook", panel);
    {
      TaskRunnerHandle layout = TaskRunnerHandle.create(panel);
      layout.addIndentColumn();
      layout.addColumn();
      layout.add(signOffCheckBox, layout.addRow(), 1);
      layout.addGapRow();
      layout.add(bypassHookCheckBox, layout.addRow(), 1);
    }

    return panel;
  }

  /**
   * With push and push settings, checks whether the commit covers every change before pushing; if
   * it does not, a warning asks first, and its CommitSubsetOption continues with
   * prepareCommit(true). Without push, or without push settings, it goes straight to
   * prepareCommit.
   */
  void startCommit(boolean push) {
    if (pushSettings != null && push) {
      // && binds before ||, so this is (staged mode and no local changes left after filtering) or
      // (local mode and the shown selection containing every local file).
      final boolean commitsAllChanges = stagedRadio.isSelected() &&
          FileSet
              .filter(localFileSet, repositoryState.isShowUntracked(), repositoryState.isShowMissing())
              .isEmpty() ||
          localRadio.isSelected() &&
              getActiveTree().getSelection().containsAll(localFileSet.getSelection());
      if (commitsAllChanges) {
        prepareCommit(true);
      } else {
        new WarningDialog(CommitTexts.getCommitTitle(), "Do you want to commit and push just a subset of all changes?",
            "Your working tree contains more changes than just the selected ones.", "Commit Subset", false, null,
            getEdtContext()).show(new CommitSubsetOption(this));
      }
    } else {
      prepareCommit(push);
    }
  }

  /**
   * Copies the widget state into the result fields; a null message returns early, leaving the
   * dialog open.
   */
  void prepareCommit(boolean push) {
    commitLocalChanges = localRadio.isSelected();
    resultMessage = messagePanel.getMessage();
    if (resultMessage == null) {
      return;
    }
    resultSelection = getActiveTree().getSelection();
    // A disabled amend box never yields amend, even when it is checked.
    amend =
        amendCheckBox.isEnabled() &&
            amendCheckBox.isSelected();
    simpleCommit =
        mergeChoice != null &&
            mergeChoice.isSelected();
    signOff = signOffCheckBox.isSelected();
    bypassHook = bypassHookCheckBox.isSelected();

    // A staged-only merge commit with local changes left needs confirmation. For example, staged
    // mode, a merge commit, the merge option chosen and one unstaged file show the dialog, whose
    // Commit All Changes button switches to the local selection.
    if (!commitLocalChanges && mergeCommit && !simpleCommit &&
        !FileSet
            .filter(localFileSet, repositoryState.isShowUntracked(), repositoryState.isShowMissing())
            .isEmpty()) {
      new ConfirmDialog(CommitTexts.getCommitTitle(), "Do you want to commit just the staged changes of the Merge?",
          "Your working tree contains unstaged changes, which won't be included in the Merge commit.",
          "Commit Staged Changes", "Commit All Changes", false, false, getEdtContext())
          .show(new CommitStagedOption(this, push));
    } else {
      continueCommit(push);
    }
  }

  /**
   * Without amend the commit finishes directly; with amend, amendSupport confirms first and
   * DeferredCommitRunnable finishes with amend set to true.
   */
  final void continueCommit(boolean push) {
    if (!amend) {
      finishCommit(push, false /* amend */);
    } else {
      amendSupport.confirm(getShell(), getEdtContext(), new DeferredCommitRunnable(this, push));
    }
  }

  /**
   * Decides by the stack panel's top control rather than by the radios; showActiveTree keeps the
   * two in step.
   */
  final FileTree getActiveTree() {
    FileTree activeTree = treeStack.getTopControl() == stagedTreeControl
        ? stagedTree
        : localTree;
    return activeTree;
  }

  private void createChangesPanel(Composite parent) {
    Composite panel = com.miratra.common.gui.WidgetFactory.createComposite(parent);
    com.miratra.common.gui.RadioGroup groupController = new com.miratra.common.gui.RadioGroup();
    stagedRadio = new RadioEditor("Staged Changes", groupController, panel);
    localRadio = new RadioEditor("Local Changes", groupController, panel);
    treeStack = new StackPanel(panel);
    summaryLabel = com.miratra.common.gui.WidgetFactory.createLabel(panel);
    Label viewFileListLabel = InfoHint.createInfoLabel(panel);
    viewFileListLabel.setToolTipText("Double-click a file entry to show its changes.");

    FileOpenListener changeNavigationListener = new TreeSelectionHandler(this);

    stagedTree = new FileTree(FileTreeConfig.DEFAULT);
    stagedTreeControl = stagedTree.createListControl(200, 450,
        changeNavigationListener, treeStack);
    populateTree(stagedFileSet, stagedTree);

    localTree = new FileTree(FileTreeConfig.DEFAULT);
    localTreeControl = treeLook
        ? localTree.createTreeControl(200, 450, changeNavigationListener,
            treeStack)
        : localTree.createListControl(200, 450, changeNavigationListener,
            treeStack);
    populateTree(localFileSet, localTree);

    final boolean enabled = !stagedFileSet.isEmpty() && !localFileSet.isEmpty();

    stagedRadio.setEnabled(enabled);
    localRadio.setEnabled(enabled);
    // Staged is chosen when the staged selection contains the whole local selection, when there
    // are no local changes, or when staged changes exist and either a file selection was given or
    // the repository prefers staged; otherwise local is chosen.
    if (isSameRepository(stagedFileSet, localFileSet) ||
        localFileSet.isEmpty() ||
        fileSelectionSet && !stagedFileSet.isEmpty() ||
        repositoryState.isPreferStaged() && !stagedFileSet.isEmpty()) {
      stagedRadio.select();
    } else {
      localRadio.select();
    }
    showActiveTree();

    stagedRadio.addListener(this);
    localRadio.addListener(this);

    {
      TaskRunnerHandle layout = TaskRunnerHandle.create(panel);
      layout.addColumn();
      layout.addGapColumn();
      layout.addColumn();
      // Column 3 is an empty spacer 30 characters wide between the local radio in column 2 and the
      // summary in column 4; column 5 fills the rest before the info label.
      layout.addFixedColumn(com.miratra.common.gui.Metrics.getCharWidth(panel) * 30);
      layout.addColumn();
      layout.addFillColumn();
      layout.addColumn();
      layout.addRow();
      layout.addGapRow();
      layout.addGrowingRow();
      layout.addGapRow();
      layout.add(stagedRadio.getControl(), 0, 0);
      layout.add(localRadio.getControl(), 0, 2);
      layout.add(summaryLabel, 0, 4);
      layout.add(viewFileListLabel, 0, 6);
      // The tree stack takes row 2 and spans all seven columns.
      layout.add(treeStack, 2, 0, 1, 7);
    }
  }

  /**
   * The first argument takes precedence when both are set, and the merge-and-amend conflict is
   * checked only when neither one is set. The second setErrorMessage argument is true only when
   * there is no error at all.
   */
  private void updateError(@Nullable String initialError, String commitError) {
    String error = StringUtils.trimToNull(initialError != null ? initialError : commitError);
    if (error == null && mergeChoice != null &&
        amendCheckBox.isSelected() &&
        !mergeChoice.isSelected()) {
      error = "Can't amend and create a merge commit at the same time.";
    }
    setErrorMessage(error, initialError == null && commitError == null && error == null);
  }

  /**
   * Chooses the tree by the radio state, not by the stack panel.
   */
  private String getSelectionError() {
    // Nothing selected is an error. Merge commits accept an empty selection.
    return mergeCommit ? null
        : (stagedRadio.isSelected() ? stagedTree : localTree).isSelectionEmpty()
            ? "Select at least one file to commit."
            : null;
  }

  private void showActiveTree() {
    treeStack.setTopControl(
        stagedRadio.isSelected() ? stagedTreeControl : localTreeControl);
  }

  /**
   * Counts the selected entries of the shown tree. For example, three files with two added and one
   * modified give "3 files (+2 ~1)", and an empty selection gives "0 files (~0)".
   */
  private void updateSummary() {
    final Set files = (stagedRadio.isSelected() ? stagedTree : localTree).getSelectedEntries();

    int countAdded = 0;
    int countModified = 0;
    int countRemoved = 0;
    for (FileTree.Entry fileEntry : (Set<FileTree.Entry>) files) {
      final ChangeType workingState = fileEntry.getStatsDetail();
      final IndexState stagingState = fileEntry.getExtra();
      // Added is tested first, so an entry that is both untracked and removed from the index
      // counts as added.
      if (workingState == ChangeType.UNTRACKED || stagingState == IndexState.ADDED) {
        countAdded++;
      } else if (workingState == ChangeType.MISSING || stagingState == IndexState.REMOVED) {
        countRemoved++;
      } else {
        countModified++;
      }
    }

    final StringBuilder builder = new StringBuilder();
    builder.append(NUMBER_FORMAT.format(files.size()));
    builder.append(" file");
    if (files.size() != 1) {
      builder.append("s");
    }
    builder.append(" (");
    boolean any = false;
    if (countAdded > 0) {
      builder.append("+");
      builder.append(NUMBER_FORMAT.format(countAdded));
      any = true;
    }
    if (countRemoved > 0) {
      if (any) {
        builder.append(" ");
      }
      builder.append("-");
      builder.append(NUMBER_FORMAT.format(countRemoved));
      any = true;
    }
    // The ~ part also appears when nothing was added or removed, so the parentheses are never
    // empty.
    if (countModified > 0 || countAdded == 0 && countRemoved == 0) {
      if (any) {
        builder.append(" ");
      }
      builder.append("~");
      builder.append(NUMBER_FORMAT.format(countModified));
    }
    builder.append(")");

    summaryLabel.setText(builder.toString());
    // Lays the parent out again because the label text, and so its width, has changed.
    summaryLabel.getParent().layout(true /* changed */);
  }

  private void populateTree(FileSet fileSet, FileTree fileTree) {
    // The missing flag is passed first and the untracked flag second, matching TreeNodeFilter's
    // stagedChanges and localChanges parameters.
    final boolean stagedChanges = repositoryState.isShowMissing();
    final boolean localChanges = repositoryState.isShowUntracked();
    final FileTree.Filter treeFilter = fileSelectionSet ? new TreeNodeFilter(this, stagedChanges, localChanges)
        : FileTree.Filter.ALL;
    fileTree.setFiles(fileSet, treeFilter);
  }

  /**
   * Does nothing without a commit node; otherwise it schedules LoadCommitMessageTask, which posts
   * the HEAD message back to the shell's display.
   */
  private void loadHeadMessage() {
    if (commitNode == null) {
      return;
    }
    serviceHub.getSettingsStore().schedule(new LoadCommitMessageTask(this));
  }

  /**
   * On the push path, CommitOperationCallback later continues with startOperation; otherwise the
   * dialog closes with OK at once.
   */
  void finishCommit(boolean push, boolean amend) {
    if (pushSettings != null && push) {
      final EdtContext edtContext = getEdtContext();
      pushSettings.getContext()
          .push(true, amend, new CommitOperationCallback(this), edtContext);
    } else {
      closeWithOk();
    }
  }

  final void startOperation() {
    // Called from CommitOperationCallback, which runs only on the push path; commitNode must be
    // set as well.
    Assertions.check(commitNode != null && pushSettings != null);

    if (repositoryAccess == null) {
      closeWithOk();
    } else {
      final EdtContext edtContext = getEdtContext();
      final PushRunner pushRunner = new PushRunner(serviceHub.getRefSource(), repositoryAccess,
          serviceHub.getSettingsStore(), edtContext);

      // Maps the commit node's id to resultMessage for the push runner.
      final Map commitMessages = Collections.singletonMap(commitNode.getId(),
          resultMessage);
      pushRunner.setMessages(commitMessages);

      pushRunner.setSpecs(PushRunner.createSpecs(Collections.singleton(commitNode),
          Branch.CURRENT));

      // DialogCloser closes the dialog with OK when the runner invokes it.
      pushRunner.start(new DialogCloser(this),
          serviceHub.getDialogHost(), edtContext);

      // pendingOperation has been set by CommitOperationCallback just before this method is
      // called.
      pendingOperation.execute(pushRunner);
    }
  }

  final void closeWithOk() {
    // Calls the base okPressed directly, because this class's okPressed would start prepareCommit
    // again.
    super.okPressed();
  }

  private static boolean isSameRepository(FileSet left, FileSet right) {
    // Uses containsAll, so an empty right selection gives true.
    return left.getSelection().containsAll(right.getSelection());
  }

  @Override
  public void notifyChanged(Object event) {
    // Events that are not trees pass null, and refresh does not read its argument.
    refresh(event instanceof FileTree ? (FileTree) event : null);
  }

}
