/*
 * Describes either a branch or a plain message as a label part: the descriptions come from the
 * branch's display and full names, or else from the text, and the trial and evaluation checks are
 * always false.
 */
package norterex;

public class CommitDescriptor implements CommitLabelPart {

    private final boolean supportsCommercial;
    private final Branch commit;
    private final String text;
    private final boolean supportOnly;

    /**
     * A null commit throws IllegalArgumentException. The text is then null, so both descriptions
     * come from the commit.
     */
    public static CommitDescriptor forCommit(Branch commit, boolean suggestShortened, boolean supportsCommercial) {
        if(commit == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
                "0"
            }));
        } else {
            return new CommitDescriptor(commit, null, suggestShortened, supportsCommercial);
        }
    }

    /**
     * The message may be null here, but then both description getters throw IllegalStateException.
     * Both boolean fields are false for a message.
     */
    public static CommitDescriptor forMessage(String message) {
        return new CommitDescriptor(null, message, false, false);
    }

    private CommitDescriptor(Branch commit, String text, boolean supportsCommercial, boolean supportOnly) {
        this.commit = commit;
        this.text = text;
        this.supportsCommercial = supportsCommercial;
        this.supportOnly = supportOnly;
    }

    @Override
    public boolean isSupportsCommercial() {
        return supportsCommercial;
    }

    @Override
    public boolean isTrial() {
        return false;
    }

    @Override
    public boolean isEvaluation() {
        return false;
    }

    @Override
    public String getDescription() {
        // A commit, when present, wins over the text. Example: forMessage("x") yields "x" here and
        // in getLongDescription.
        String description = commit != null ? commit.getDisplayName() : text;
        if (description == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return description;
    }

    @Override
    public String getLongDescription() {
        String description = commit != null ? commit.getFullName() : text;
        if (description == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return description;
    }

    public Branch getCommit() {
        return commit;
    }

    public boolean isSupportOnly() {
        return supportOnly;
    }
}
