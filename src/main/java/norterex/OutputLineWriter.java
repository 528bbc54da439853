/*
 * Receives a commit message in pieces from a UrlOpener and writes them to a styled text writer.
 * Plain pieces are appended as text, and failed pieces become links. The writer is expected to be
 * emphasized when this starts. The first newline seen turns emphasis off, so only the subject line
 * stays emphasized.
 */
package norterex;

import com.miratra.common.gui.StyledTextWriter;

class OutputLineWriter implements UrlOpenCallback {
    private boolean firstLine;
    final StyledTextWriter writer;
    final CommitDetailRenderer owner;

    OutputLineWriter(CommitDetailRenderer cdr, StyledTextWriter target) {
        this.owner = cdr;
        this.writer = target;
        this.firstLine = true;
    }

    @Override
    public void onSuccess(String line) {
        if (line == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Only the first piece containing a newline splits the text. For "Fix\nMore", "Fix" is
        // written emphasized and then "\nMore" is written plain, keeping its newline. Pieces
        // before that piece are appended whole while emphasis is still on.
        if (this.firstLine) {
            int pos = line.indexOf("\n");
            if (pos >= 0) {
                this.writer.append(line.substring(0, pos));
                this.writer.setEmphasis(false);
                line = line.substring(pos);
                this.firstLine = false;
            }
        }
        this.writer.append(line);
    }

    @Override
    public void onError(String line, String errorMessage) {
        if (line == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (errorMessage == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        // The piece becomes a link whose target is the error message. If the piece holds the first
        // newline, emphasis is turned off only after the whole piece is written.
        this.writer.appendLink(line, errorMessage);
        if (this.firstLine && line.contains("\n")) {
            this.writer.setEmphasis(false);
            this.firstLine = false;
        }
    }
}
