/*
 * Creates a fresh ParsedCommit for each id; findCommit hands it to the simplifier as its commit
 * factory.
 */
package norterex;

import org.eclipse.jgit.lib.AnyObjectId;

class ParsedCommitFactory implements CommitFactory {
    final CommitWalker owner;
    
    ParsedCommitFactory(final CommitWalker commitWalker) {
        this.owner = commitWalker;
    }
    
    @Override
    public ParsedCommit createCommit(final AnyObjectId id) {
        return new ParsedCommit(id);
    }
}
