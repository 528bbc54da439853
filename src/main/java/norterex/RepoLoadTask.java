package norterex;

import java.io.File;
import java.util.Collections;

/**
 * Monitored task that runs one ToolDefinition against a repository, optionally with a file. The
 * constructor builds a ToolRunner and takes the title and description from the tool. load prepares
 * and runs the runner, and an update with a TaskMonitor ends in the runner's finish.
 */
public final class RepoLoadTask extends MonitoredTask {
    private final ToolRunner controller;
    private final File file;

    public RepoLoadTask(ToolDefinition tool, Repository repository, File file, TaskMonitor monitor, CommandRegistry commandRegistry, EdtContext edtContext) {
        super(monitor);
        if (tool == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (monitor == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        this.file = file;
        this.controller = new ToolRunner(tool, commandRegistry, repository, edtContext);
        setTitle(this.controller.resolveTitle(tool.getName()));
        setDescription(tool.getDescription());
        // Called only after the controller, title and description are set.
        initialize();
    }

    @Override
    protected boolean load(TaskMonitor monitor) {
        if (monitor == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // The runner is prepared with the stored file, nulls and an empty list, then run, and
        // run's result is what load returns.
        this.controller.prepare(null, null, Collections.emptyList(), null, null, this.file);
        return this.controller.run();
    }

    protected void refresh(TaskMonitor monitor) {
        if (monitor == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        this.controller.finish();
    }

    @Override
    protected void onUpdate(Object obj) {
        if (obj == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // The update object must be a TaskMonitor, since it is cast before refresh.
        refresh((TaskMonitor) obj);
    }
}
