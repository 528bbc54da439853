/*
 * Parses a unified diff and reports every content line to a LineCallback along with old and new
 * file line numbers. createEntry turns the a/ and b/ header paths into a RepoPath, startEntry sets
 * the counters from each range's start positions, and handleLine advances them line by line. parse
 * buffers the whole input first. If parsing fails, the same bytes are read again and logged with
 * line numbers before the error is rethrown.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

public final class PatchProcessor extends LineParser<RepoPath> {
    private static final Logger2 log = LoggerFactory.getLogger("norterex.provider.patch");
    private final LineCallback callback;
    /**
     * One past the entry header's line number. handleLine subtracts it, so the first line after
     * the header is reported at position 0.
     */
    private int         lineOffset;

    /**
     * Running old-side and new-side line numbers. startEntry resets them, and handleLine
     * increments them before each line is reported.
     */
    private int oldLineNo;
    private int newLineNo;

    public PatchProcessor(final LineCallback callback) {
        this.callback = callback;
    }

    @Override
    protected RepoPath createEntry(final String oldPath, final String newPath, final String id, final String id2, final int lineNumber) throws IOException {
        this.lineOffset = lineNumber + 1;

        String file1 = null;
        // Git prefixes header paths with a/ and b/. A path without its prefix, such as /dev/null
        // for an added or deleted file, is treated as absent.
        if (oldPath.startsWith("a/")) {
            file1 = oldPath.substring("a/".length());
        }

        String file2 = null;
        if (newPath.startsWith("b/")) {
            file2 = newPath.substring("b/".length());
        }

        if (file1 == null && file2 == null) {
            throw new IOException("Invalid paths (both are null)");
        }

        // The new path takes precedence, and the old path is used only when the new one is absent;
        // for example, a/x.txt with b/y.txt gives y.txt.
        return RepoPath.fromString(file2 != null ? file2 : file1);
    }

    @Override
    protected void handleLine(final RepoPath entry, final DiffLine line, final int lineNumber) throws IOException {
        final int line1 = lineNumber - this.lineOffset;
        // Each counter moves only for lines that exist on its side, so each number passed is that
        // side's current line or the last one seen.
        if (line.hasOldLine()) {
            this.oldLineNo += 1;
        }
        if (line.hasNewLine()) {
            this.newLineNo += 1;
        }
        this.callback.processLine(entry, line1, this.oldLineNo, this.newLineNo, line.getText());
    }

    @Override
    protected void skipEntry(final RepoPath entry, final int lineNumber) {
    }

    @NotNull
    @Override
    protected RepoPath startEntry(final RepoPath entry, final GitRepo range, final int lineNumber) {
        final LinePosition start1 = (LinePosition) range.getFirst();
        final LinePosition start2 = (LinePosition) range.getSecond();

        // Set one below the range start because handleLine increments before reporting; a start of
        // 5 makes the first line on that side report 5.
        this.oldLineNo = start1.getLine() - 1;
        this.newLineNo = start2.getLine() - 1;

        return entry;
    }

    public void parse(final InputStream input) throws IOException {
        final ByteArrayOutputStream cachedStream = new ByteArrayOutputStream();
        // The whole input is held in memory so it can be read a second time on failure.
        FileList.copy(input, cachedStream);
        try {
            PatchReader reader = new PatchReader(this.createReader(cachedStream));

            for (RepoPath entry = readEntry(reader); entry != null; entry = readEntry(reader)) {
                parseEntry(entry, reader);
            }
        } catch (final IOException e) {
            // Log the numbered patch lines to help diagnose the parse failure
            TextLineReader reader = this.createReader(cachedStream);
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                log.debug(reader.getLineNumber() + ":" + line);
            }
            // The original IOException is rethrown unchanged after the lines are logged.
            throw e;
        }
    }

    private TextLineReader createReader(final ByteArrayOutputStream stream) {
        // Each call builds a fresh reader over a copy of the buffered bytes, positioned at the
        // start. The bytes are decoded as UTF-8.
        return new TextLineReader(
                new BufferedTextReader(
                        new InputStreamReader(new ByteArrayInputStream(stream.toByteArray()), StandardCharsets.UTF_8), false, 128, false
                )
        );
    }
}
