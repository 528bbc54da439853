/*
 * Builds and reads the form where the git, hg and DeepGit executables and the system Git-Flow
 * option are set. createControl creates every field, so the setters, getters and bind cannot be
 * used before it has run. Each executable field has a file chooser and a small hint link line
 * below it. Clicked links go to UrlOpener through one shared LinkClickListener. When a search
 * listener is given, a search link is added and the hg and DeepGit parts are hidden. The path
 * getters return null for an empty field and throw GitException for a path that is missing or not
 * a file.
 */
package norterex;

import java.io.File;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

import com.miratra.shared.gui.Dispatch;
import com.miratra.shared.gui.Widgets;

public final class ExecutablePathsPanel {
    private FileField gitField;
    private CheckBox gitFlowCheckbox;
    private FileField hgField;
    private FileField deepGitField;
    private Control gitControl;
    private Control hgControl;
    private Control deepGitControl;
    private Control searchLink;

    public ExecutablePathsPanel() {
    }

    public void setGitPath(File gitPath) {
        this.gitField.setFile(gitPath);
    }

    public File getGitPath() throws GitException {
        return resolveExecutable(this.gitField, "Please specify the 'git' executable.");
    }

    public boolean isGitFlowSelected() {
        return this.gitFlowCheckbox.isSelected();
    }

    public void setGitFlowSelected(boolean selected) {
        this.gitFlowCheckbox.setSelected(selected);
    }

    public void setHgPath(File hgPath) {
        this.hgField.setFile(hgPath);
    }

    public File getHgPath() throws GitException {
        return resolveExecutable(this.hgField, "Please specify the 'hg' executable.");
    }

    public void setDeepGitPath(File deepGitPath) {
        this.deepGitField.setFile(deepGitPath);
    }

    public File getDeepGitPath() throws GitException {
        return resolveExecutable(this.deepGitField, "Please specify the 'DeepGit' executable.");
    }

    public InputField getGitField() {
        return this.gitField.getField();
    }

    public CheckBox getGitFlowCheckbox() {
        return this.gitFlowCheckbox;
    }

    public InputField getHgField() {
        return this.hgField.getField();
    }

    public TaskRunnerHandle createControl(final String dialogTitle, EdtContext parent, final Listener searchListener, @NotNull Composite composite) {
        if (composite == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }

        // Only on Windows are the choosers limited to *.exe files; elsewhere the filter is null.
        // The same filter and FileDialogOptions, carrying dialogTitle, are shared by all three
        // choosers.
        FileTypeFilter exeFilter = Platform.isWindows() ? new FileTypeFilter("Executables (*.exe)", "*.exe") : null;
        FileDialogOptions options = new FileDialogOptions(dialogTitle);
        this.gitField = FileField.create(GitTexts.getExecutableLabel(), FileChooser.create(exeFilter, options, "Select Git Executable"), parent, composite);
        // One listener serves all three hint links. Hints without an anchor, such as the
        // non-Windows, non-Mac Mercurial text and the DeepGit text, give it nothing to open.
        LinkClickListener link = new LinkClickListener(this);
        String hint = this.getGitInstallHint();
        this.gitControl = this.createLink(hint, link, composite);
        this.gitFlowCheckbox = new CheckBox("Use pre-installed (\"system\") Git-Flow", composite);
        this.hgField = FileField.create(HgTexts.getExecutableLabel(), FileChooser.create(exeFilter, options, "Select Mercurial Executable"), parent, composite);
        hint = this.getHgInstallHint();
        this.hgControl = this.createLink(hint, link, composite);
        this.deepGitField = FileField.create("DeepGit executable", FileChooser.create(exeFilter, options, "Select DeepGit Executable"), parent, composite);
        hint = this.getDeepGitRestartHint();
        this.deepGitControl = this.createLink(hint, link, composite);
        // With a search listener, the hg and DeepGit fields and hints are hidden. They are still
        // placed in the layout rows below and still bound, so their values remain readable.
        if (searchListener != null) {
            this.searchLink = this.createLink("<a href=\"search\">Search</a> common installation locations.", searchListener, composite);
            this.hgField.setVisible(false);
            this.hgControl.setVisible(false);
            this.deepGitField.setVisible(false);
            this.deepGitControl.setVisible(false);
        } else {
            this.searchLink = null;
        }

        // Five columns: 0 for the input field, 1 and 3 as gaps, 2 filling the width, and 4 for the
        // chooser button. Each group is a field row, then small-gap rows separating the hint and,
        // for Git, the checkbox rows that start at column 2.
        TaskRunnerHandle layout = new TaskRunnerHandle(composite);
        layout.addColumn();
        layout.addGapColumn();
        layout.addFillColumn();
        layout.addGapColumn();
        layout.addColumn();
        layout.add(this.gitField.getField(), layout.addRow(), 0);
        layout.add(this.gitField.getButton(), layout.currentRow(), 4);
        layout.addSmallGapRow();
        layout.add(this.gitControl, layout.addRow(), 2, 1, 3, true, true, true, false);
        layout.addSmallGapRow();
        layout.add(this.gitFlowCheckbox.getControl(), layout.addRow(), 2, 1, 3, true, true, true, false);
        // The search link gets its own row, after a gap, between the Git group and the Mercurial
        // field.
        if (this.searchLink != null) {
            layout.addGapRow();
            layout.add(this.searchLink, layout.addRow(), 2, true, true, true, false);
        }

        layout.addGapRow();
        layout.add(this.hgField.getField(), layout.addRow(), 0);
        layout.add(this.hgField.getButton(), layout.currentRow(), 4);
        layout.addSmallGapRow();
        layout.add(this.hgControl, layout.addRow(), 2, 1, 3, true, true, true, false);
        layout.addGapRow();
        layout.add(this.deepGitField.getField(), layout.addRow(), 0);
        layout.add(this.deepGitField.getButton(), layout.currentRow(), 4);
        layout.addSmallGapRow();
        layout.add(this.deepGitControl, layout.addRow(), 2, 1, 3, true, true, true, false);
        if (layout == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }

        return layout;
    }

    public void bind(UiTransaction dtx) {
        this.gitField.bind(dtx);
        this.gitFlowCheckbox.bind(dtx);
        this.hgField.bind(dtx);
        this.deepGitField.bind(dtx);
    }

    public Control getControl() {
        return this.gitField.getControl();
    }

    private Control createLink(String html, Listener listener, Composite parent) {
        Link link = Widgets.createLink(html, listener, parent);
        link.setFont(Dispatch.getInstance().getSmallFont());
        return link;
    }

    private String getGitInstallHint() {
        String html;
        // Windows and OS X each get their own git-scm.com download page. Any other system gets the
        // package manager hint with the general downloads page.
        if (Platform.isWindows()) {
            html = "Download Git for Windows from <a href=\"http://git-scm.com/download/win\">git-scm.com</a>.";
        } else if (Platform.isMac()) {
            html = "Download Git for OS\u00a0X from <a href=\"http://git-scm.com/download/mac\">git-scm.com</a>.";
        } else {
            html = "Use your favorite package manager to install Git or download from <a href=\"http://git-scm.com/downloads\">git-scm.com</a>.";
        }

        return html;
    }

    private String getHgInstallHint() {
        String html;
        // Windows and OS X get the Mercurial download link. Any other system gets only the package
        // manager text, which has no link.
        if (!Platform.isWindows() && !Platform.isMac()) {
            html = "Use your favorite package manager to install Mercurial.";
        } else {
            html = "Download Mercurial from <a href=\"https://www.mercurial-scm.org/downloads\">www.mercurial-scm.org</a>.";
        }

        return html;
    }

    private String getDeepGitRestartHint() {
        return "You have to restart " + AppInfo.getName() + " after configuring the DeepGit executable.";
    }

    /**
     * For an empty field, where getFile gives null, the result is null instead of an exception, so
     * callers must accept no path. Existence is checked before type: /no/such fails with the
     * does-not-exist detail and /usr/bin with the not-a-file detail. The exception names the input
     * field and carries the caller's message.
     */
    private static File resolveExecutable(FileField exeField, String message) throws GitException {
        File exe = exeField.getFile();
        if (exe == null) {
            return null;
        }

        if (!exe.exists()) {
            throw new GitException(exeField.getField(), message, "The specified path does not exist.");
        }

        if (!exe.isFile()) {
            throw new GitException(exeField.getField(), message, "The specified path does not indicate a file.");
        }

        return exe;
    }
}
