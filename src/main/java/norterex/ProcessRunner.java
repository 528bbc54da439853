/*
 * Starts external processes in several styles. The execute overloads fill in defaults and reach
 * the seven-argument form, which starts the process, pumps stdout and stderr on the shared pool,
 * optionally feeds stdin, then waits for both pumps and the exit code. The run overloads hand each
 * output stream to a ProcessSpec, poll so they can cancel or time out, and always kill the process
 * tree afterwards. run with a port sends a request through CommandClient. start returns a
 * CommandHandle and leaves waiting to the caller.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.tmatesoft.svn.core.internal.wc.SVNFileUtil;

public class ProcessRunner {
   /**
    * Shared cached pool whose threads come from CommandThreadFactory; each execute or run call
    * submits two stream tasks to it.
    */
   private static final ExecutorService executor = Executors.newCachedThreadPool(new CommandThreadFactory());

    public static int execute(List<String> command, File workingDirectory) throws CommandException {
        return execute(command, null, null, workingDirectory, null, null);
    }

    public static int execute(List<String> command, File workingDirectory, OutputStream stdOut, OutputStream stdErr) throws CommandException {
        return execute(command, null, null, workingDirectory, stdOut, stdErr);
    }

    public static int execute(List<String> command, Map<String, String> environmentVariables, String providerId, File workingDirectory, OutputStream stdOut, OutputStream stdErr) throws CommandException {
        return execute(command, environmentVariables, providerId, workingDirectory, null, stdOut, stdErr);
    }

    public static int execute(List<String> command, Map<String, String> environmentVariables, String providerId, File workingDirectory, InputStream stdIn, OutputStream stdOut, OutputStream stdErr) throws CommandException {
        // Suffix for the pump thread names: providerId "x" gives "Command-stdout-x", and null
        // gives "Command-stdout".
        String name = providerId == null ? "" : "-" + providerId;
        // A null stream is replaced by SVNFileUtil.DUMMY_OUT, so each pumper always has a target.
        OutputStream realStdOut = stdOut == null ? SVNFileUtil.DUMMY_OUT : stdOut;
        OutputStream realStdErr = stdErr == null ? SVNFileUtil.DUMMY_OUT : stdErr;

        environmentVariables = environmentVariables == null ? Collections.<String,String>emptyMap() : environmentVariables;
        // A null working directory becomes the current directory as an absolute path.
        workingDirectory = workingDirectory == null ? new File("").getAbsoluteFile() : workingDirectory;

        LogManager.getInstance().log("Executing " + command + "; environmentVariables=" + environmentVariables + ";workingDirectory=" + workingDirectory);
        Process process = createProcess(command, environmentVariables, workingDirectory);

        // Starts with no permits and is handed only to the two pumpers, so acquire(2) below waits
        // for both of them.
        Semaphore semaphore = new Semaphore(0);
        StreamPumper outPumper = new StreamPumper("Command-stdout" + name, process.getInputStream(), realStdOut, semaphore);
        StreamPumper errPumper = new StreamPumper("Command-stderr" + name, process.getErrorStream(), realStdErr, semaphore);
        executor.execute(outPumper);
        executor.execute(errPumper);
        // The whole input is copied and both streams closed before waiting, so the process sees
        // the end of its input.
        if (stdIn != null) {
            OutputStream stdInOs = process.getOutputStream();
            StreamUtils.copy(stdIn, stdInOs);
            StreamUtils.closeInput(stdIn);
            StreamUtils.closeOutput(stdInOs);
        }
        int exitCode;
        try {
            semaphore.acquire(2);
            exitCode = process.waitFor();
        } catch (InterruptedException e) {
            throw CommandException.wrap(e);
        } finally {
            errPumper.stop();
            outPumper.stop();
            process.destroy();
        }
        // Errors the pumpers recorded are raised only after cleanup, stdout's first.
        outPumper.checkForErrors();
        errPumper.checkForErrors();
        return exitCode;
    }

    public static int run(List<String> command, Map env, File workingDirectory, OutputStream stdOut, InputStream stdIn, ProcessSpec stdErr, boolean mergeErrors, GitSession session, CancelCheck cancelCheck, long timeoutMillis) throws ProcessException {
        // Wraps stdOut in a StreamProcessSpec. The parameter order differs between the overloads:
        // stdIn comes before stdErr in this signature and after it in the target's.
        return run(command, env, workingDirectory, new StreamProcessSpec(stdOut), stdErr, stdIn, mergeErrors, session, cancelCheck, timeoutMillis);
    }

    /**
     * Runs the command with env added to the inherited environment and returns its exit code. The
     * process is killed when the cancel check or the session says so, or after timeoutMillis
     * (0: no limit).
     */
    public static int run(List<String> command, Map env, File workingDirectory, ProcessSpec stdOut, ProcessSpec stdErr, InputStream stdIn, boolean mergeErrors, GitSession session, CancelCheck cancelCheck, long timeoutMillis) throws ProcessException {
        // With mergeErrors, stderr is joined into stdout, and the error handler reads an empty
        // stream.
        ProcessBuilder builder = new ProcessBuilder(command).directory(workingDirectory).redirectErrorStream(mergeErrors);
        // env is added on top of the inherited environment; a null env throws
        // NullPointerException.
        builder.environment().putAll(env);
        Process process;
        try {
            process = builder.start();
        } catch (IOException e) {
            throw new ProcessException(e);
        }
        // Both outputs are read in parallel with the wait, so a full pipe cannot stall the
        // process.
        Future<?> out = executor.submit(() -> { stdOut.process(process.getInputStream()); return null; });
        Future<?> err = executor.submit(() -> { stdErr.process(process.getErrorStream()); return null; });
        try {
            // stdIn must be non-null; closing the pipe tells the process its input has ended.
            try (OutputStream in = process.getOutputStream()) {
                stdIn.transferTo(in);
            } catch (IOException e) {
                // The process may exit without reading its input.
                LogManager.getInstance().log("Writing input failed: " + e.getMessage());
            }
            // Example: timeoutMillis 5000 sets the deadline 5 s from now, while 0 or a negative
            // value sets no limit.
            long deadline = timeoutMillis > 0 ? System.currentTimeMillis() + timeoutMillis : Long.MAX_VALUE;
            // Polls every 50 ms, so cancellation and the deadline take effect within about one
            // poll.
            while (!process.waitFor(50, TimeUnit.MILLISECONDS)) {
                if ((cancelCheck != null && cancelCheck.isCancelled()) || (session != null && session.isCancelled())) {
                    throw new ProcessCancelledException("Cancelled: " + command);
                }
                if (System.currentTimeMillis() > deadline) {
                    throw new ProcessException("Timed out after " + timeoutMillis + " ms: " + command);
                }
            }
            // Waits for both handlers to finish reading; an exception in a handler arrives as
            // ExecutionException and is rethrown with its cause.
            out.get();
            err.get();
            return process.exitValue();
        } catch (InterruptedException e) {
            // Restores the interrupt flag before reporting the cancellation.
            Thread.currentThread().interrupt();
            throw new ProcessCancelledException("Interrupted: " + command);
        } catch (ExecutionException e) {
            throw new ProcessException(e.getCause());
        } finally {
            // Runs on every path, including normal exit, killing child processes first and then
            // the process itself.
            process.descendants().forEach(ProcessHandle::destroyForcibly);
            process.destroyForcibly();
        }
    }

    /**
     * Sends a request to the running program's command server on the port and waits for its
     * answer fields; the version (of the argument layout) goes first.
     */
    public static List<String> run(int port, String command, int version, String... args) throws IOException {
        // The version is put before the arguments: version 2 with args "a", "b" sends "2", "a",
        // "b".
        String[] request = new String[args.length + 1];
        request[0] = String.valueOf(version);
        System.arraycopy(args, 0, request, 1, args.length);
        return CommandClient.request(port, 0, command, request);
    }

    public static CommandHandle start(List<String> command, Map<String, String> environmentVariables, File workingDirectory) throws CommandException {
        // The caller gets the process and its stdout through the handle and must wait for or end
        // it.
        Process process = createProcess(command, environmentVariables, workingDirectory);
        return new CommandHandle(process.getInputStream(), process);
    }

    /**
     * command, environmentVariables and workingDirectory must be non-null. An absolute executable
     * must be an existing file, a relative name passes unchecked, and the working directory must
     * exist. The entries are added to the inherited environment, and a start failure is wrapped in
     * CommandException.
     */
    private static Process createProcess(List<String> command, Map<String, String> environmentVariables, File workingDirectory) throws CommandException {
        if (command == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (environmentVariables == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (workingDirectory == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            // An empty command throws IndexOutOfBoundsException here.
            File executable = new File(command.get(0));
            if(executable.isAbsolute() && !executable.isFile()) {
                throw new CommandException("The executable '" + executable.getAbsolutePath() + "' does not exist.");
            } else if (workingDirectory != null && !workingDirectory.isDirectory()) {
                throw new CommandException("The working directory '" + workingDirectory.getAbsolutePath() + "' does not exist.");
            } else {
                ProcessBuilder processBuilder = new ProcessBuilder(command);
                processBuilder.directory(workingDirectory);
                if (environmentVariables != null) {
                    Iterator<String> keyIterator = environmentVariables.keySet().iterator();

                    while(keyIterator.hasNext()) {
                        String key = keyIterator.next();
                        ((Map)processBuilder.environment()).put(key, environmentVariables.get(key));
                    }
                }

                try {
                    return processBuilder.start();
                } catch (IOException e) {
                    throw CommandException.wrap(e);
                }
            }
        }
    }
}
