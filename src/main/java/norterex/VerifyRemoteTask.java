/*
 * Background task that verifies a URL entered for a partially configured remote and writes it
 * through the SVN configurer. It opens one GraphRequest on the remote node and checks the location
 * with the SVN client. If cancelled it stops without changes; otherwise it sets the URL on the
 * remote's SVN repository config. The request is closed in all cases. After a successful write it
 * reports a change of the repository root, and checked failures leave as OperationException.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

class VerifyRemoteTask implements AbortableCommand {
   final RepoNode remoteNode;
   /**
    * Parsed from the URL dialog's text by EditRemoteAction.showRemoteProperties.
    */
   final UrlBuilder url;
   final UrlEntry remote;
   final EditRemoteAction owner;

   VerifyRemoteTask(EditRemoteAction action, RepoNode node, UrlBuilder urlBuilder, UrlEntry entry) {
      this.owner = action;
      this.remoteNode = node;
      this.url = urlBuilder;
      this.remote = entry;
   }

   @Override
   public Set getCommands() {
      // Collections.singleton never returns null, so the else branch is always taken.
      Set commands = Collections.singleton(this.remoteNode.getDirectory());
      if (commands == null) {
         throw new IllegalStateException("@NotNull method must not return null");
      } else {
         return commands;
      }
   }

   public EdtAction verifyAndConfigure(RepositorySessionFactory op, OutputSink output, CommandListener commandListener, Progress progress,
                                       CancelCheck cancelCheck)
           throws OperationException {
      if (op == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if (output == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else if (commandListener == null) {
         throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      } else if (progress == null) {
         throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
      } else if (cancelCheck == null) {
         throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
      } else {
         // Closed in the finally block even when verification throws.
         GraphRequest request = op.open(this.remoteNode);

         try {
            progress.setMessage("Verifying '" + this.url.toDisplayString() + "'");
            // Read before verification; setUrl below writes the new URL to this repository config.
            SvnRepo svnRepo = this.remote.getConfig();

            try {
               // CommandException is wrapped so it leaves through the declared OperationException.
               UrlVerifier.verifyLocation(SvnLocation.create(SvnUrls.convert(this.url)), request.getSvnClient());
            } catch (CommandException e) {
               throw GitExceptions.wrap(e);
            }
            // Cancellation is checked only after verification has returned, so a cancel during
            // verification still skips the config write.
            if (cancelCheck.isCancelled()) {
               return null;
            } else {
               progress.setProgress(1L, 2L);
               progress.setMessage("Configuring remote repository");
               CommandOutputListener listener = output.getSink();
               // The only config write; it happens only after verification succeeded and no cancel
               // was seen.
               request.getSvnConfigurer().setUrl(svnRepo, this.url, listener);
            }
         } finally {
            request.close();
         }

         // Not reached after a cancel, because that path returns null inside the try.
         commandListener.onChange((RepoInfo) this.remoteNode::getRoot, ChangeKind.CHANGE, true);
         return null;
      }
   }

   @Override
   public EdtAction execute(Object target, OutputSink output, CommandListener commandListener, Progress progress,
                            CancelCheck cancelCheck)
           throws OperationException {
      if (target == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if (output == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else if (commandListener == null) {
         throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      } else if (progress == null) {
         throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
      } else if (cancelCheck == null) {
         throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
      } else {
         // The target must be an RepositorySessionFactory.
         return this.verifyAndConfigure((RepositorySessionFactory) target, output, commandListener, progress, cancelCheck);
      }
   }
}
