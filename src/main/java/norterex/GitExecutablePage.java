/*
 * A setup page where the user gives Git and Mercurial executable paths and a Git-Flow choice,
 * built around an executable-paths panel. On verify the paths are read from the panel. With
 * neither path given, a warning lets the user proceed with no executables. Otherwise a background
 * task with progress checks them and receives the next step.
 */
package norterex;

import java.io.File;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

import com.miratra.common.gui.UiFactory;

final class GitExecutablePage extends ConfigPage {

    public GitExecutablePage(@NotNull ActionController configuration, @NotNull GitSettings gitSettings, @NotNull TaskRunner taskRunner, @NotNull EdtContext ctx) {
        super(GitExecutableTexts.getName(), configuration);

        this.gitSettings = gitSettings;
        errorHandler = ctx;
        this.taskRunner = taskRunner;
    }

    @Override
    public String getDescription() {
        return GitExecutableTexts.getDescription();
    }

    @Override
    @NotNull
    public Control createControl(@NotNull Composite parent) {
        Composite composite = UiFactory.createComposite(parent);
        
        Listener listener = new Listener() {
            
            @Override
            public void handleEvent(Event event0) {
                // Any event from the panel forces a reload through the controller, which
                // getController must return as an ActionController.
                ActionController controller = (ActionController) getController();
                controller.reload(true);
            }
        };
        
        TaskRunnerHandle taskHandle = panel.createControl(getName(), errorHandler, listener, composite);
        
        // The panel's fields are bound inside their own transaction, committed before the
        // composite is laid out.
        UiTransaction transaction = UiTransaction.begin();
        panel.bind(transaction);
        transaction.commit();
        taskHandle.getComposite().layout();
        return composite;
    }

    @Override
    protected void verify(@NotNull final Runnable next) {
        final File git;
        final boolean gitFlow;
        final File hg;
        try {
            git = panel.getGitPath();
            gitFlow = panel.isGitFlowSelected();
            hg = panel.getHgPath();
        } catch (GitException e) {
            Errors.handle(e, errorHandler);
            return;
        }
        // The warning appears only when both paths are missing; a Mercurial path alone goes on to
        // verification. Confirming the warning applies null paths and location, then continues.
        if (git == null && hg == null) {
            WarningDialog warningDialog = new WarningDialog(GitExecutableTexts.getName(), "A Git installation is required to run " + AppInfo.getName() + ".", "You may proceed without specifying the command line Git executable now, however only a very limited set of functions work in this case.\n\nYou can configure the executable in the preferences at a later time.",
                    "Proceed", true, null, errorHandler);

            warningDialog.setCallback(new AbstractCallback() {
                
                @Override
                protected void onConfirm() {
                    final ActionController controller = (ActionController) getController();
                    controller.apply((File) null, (File) null, (RepoLocation) null);
                    next.run();
                }
            });
        } else {
            taskRunner.runWithProgress("Please wait", "Verifying executable...",
                    new VerifyTask(git, gitFlow, hg, (ActionController) getController(), next, gitSettings, new ErrorHandlerAdapter(errorHandler)));
        }
    }

    @Override
    public Control getControl() {
        return panel.getControl();
    }

    /** The Git-Flow box as ticked now, which a search keeps. */
    boolean isGitFlowSelected() {
        return panel.isGitFlowSelected();
    }

    public void applyPaths(File git, boolean gitFlow, File hg) {
        // A null path leaves that panel field unchanged; the Git-Flow box is updated only together
        // with a Git path.
        if (git != null) {
            panel.setGitPath(git);
            panel.setGitFlowSelected(gitFlow);
        }
        if (hg != null) {
            panel.setHgPath(hg);
        }
    }

    private final ExecutablePathsPanel panel = new ExecutablePathsPanel();
    private final GitSettings gitSettings;
    private final EdtContext errorHandler;
    private final TaskRunner taskRunner;
}
