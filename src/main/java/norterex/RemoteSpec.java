/*
 * Describes where a ref comes from: the remote's info, an optional URL, the ref, an optional fetch
 * ref and a criterion for its commit. The static helpers match a spec against the remotes in a
 * RefsSnapshot by host, through RemoteRegistry.sameRemote with subdomains ignored, and by the last
 * two path segments of the URL. findRef builds on findMatchingRemote to name the spec's branch
 * under the matching remote.
 */
package norterex;

import java.util.Iterator;

public final class RemoteSpec {
   private final RemoteInfo remote;
   private final UrlBuilder url;
   private final Branch ref;
   private final Branch fetchRef;
   private final CommitCriterion commit;

   public static Remote findMatchingRemote(RemoteSpec spec, RefsSnapshot index) {
      if(spec == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if(index == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else {
         Iterator iterator = index.getRemotes().iterator();

         while(iterator.hasNext()) {
            Remote candidate = (Remote)iterator.next();
            UrlBuilder candidateUrl = candidate.getUrl();
            UrlBuilder specUrl = spec.getUrl();
            if(specUrl != null && RemoteRegistry.sameRemote(candidateUrl, specUrl, true) && Objects2.areEqual((Object)extractRepoName(candidateUrl), (Object)extractRepoName(specUrl))) {
               return candidate;
            }
         }

         return null;
      }
   }

   public static Branch findRef(RemoteSpec spec, RefsSnapshot index) {
      if(spec == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if(index == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else {
         Remote remote = findMatchingRemote(spec, index);
         if(remote == null) {
            return null;
         } else {
            // Keeps the spec ref's short name but puts it under the matched remote, e.g. remote
            // origin and short name main give Branch.create("origin", "main"); no match gives
            // null.
            return Branch.create(remote.getName(), spec.getRef().getShortName());
         }
      }
   }

   public RemoteSpec(RemoteInfo remote, UrlBuilder url, Branch ref, Branch fetchRef, CommitCriterion commit) {
      // remote, ref and commit are required while url and fetchRef may be null; ref.isValid() is
      // asserted only after the null checks.
      if(remote == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if(ref == null) {
         throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      } else if(commit == null) {
         throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
      } else {
         Assertions.assertTrue(ref.isValid());
         this.remote = remote;
         this.url = url;
         this.ref = ref;
         this.fetchRef = fetchRef;
         this.commit = commit;
      }
   }

   @Override
   public String toString() {
      // Example output: "R (url=U;ref=B;fetchRef=null;commit=C)", each part from its own toString.
      return this.remote + " (url=" + this.url + ";ref=" + this.ref + ";fetchRef=" + this.fetchRef + ';' + "commit=" + this.commit + ')';
   }

   public RemoteInfo getRemote() {
      RemoteInfo remote = this.remote;
      if(remote == null) {
         throw new IllegalStateException("@NotNull method must not return null");
      } else {
         return remote;
      }
   }

   public UrlBuilder getUrl() {
      return this.url;
   }

   public Branch getRef() {
      Branch ref = this.ref;
      if(ref == null) {
         throw new IllegalStateException("@NotNull method must not return null");
      } else {
         return ref;
      }
   }

   public Branch getFetchRef() {
      return this.fetchRef;
   }

   public CommitCriterion getCommit() {
      CommitCriterion commit = this.commit;
      if(commit == null) {
         throw new IllegalStateException("@NotNull method must not return null");
      } else {
         return commit;
      }
   }

   // Last two path segments of the URL, lower-cased and without a trailing ".git".
   private static String extractRepoName(UrlBuilder url) {
      if(url == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         // Example: path "/Owner/Repo.git" lower-cases to "/owner/repo.git", is cut to
         // "owner/repo.git" and loses .git to give owner/repo; with a single slash, as in
         // "/repo.git", the leading slash stays and the result is /repo.
         String path = url.getPath().asString().toLowerCase();
         int lastSlash = path.lastIndexOf("/");
         if(lastSlash >= 0) {
            int previousSlash = path.lastIndexOf("/", lastSlash - 1);
            if(previousSlash >= 0) {
               path = path.substring(previousSlash + 1);
            }
         }

         if(path.endsWith(".git")) {
            path = path.substring(0, path.length() - 4);
         }

         String result = path;
         if(result == null) {
            throw new IllegalStateException("@NotNull method must not return null");
         } else {
            return result;
         }
      }
   }
}
