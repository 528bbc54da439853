/*
 * Cache of graph sessions keyed by directory File and backed by a session factory, for use from
 * the thread that built it, which Assertions.check tests on each lookup. Sessions given at
 * construction belong to the caller: releaseSession skips them and releases the rest. A missing or
 * stale entry is recreated and replaces the old one in the map.
 */
package norterex;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ResourceCache {
   private final RepositorySessionFactory repository;
   private final GitEnvironment environment;
   private final List sessions;
   private final Map sessionsByFile;
   private final Thread ownerThread;

   /**
    * Seeds the cache with the given session, which releaseSession will then never release.
    */
   public static ResourceCache forSession(GraphRequest session) {
      RepositorySessionFactory src = session.getFactory();
      return new ResourceCache(src, session.getEnvironment(), session);
   }

   public static ResourceCache forRepository(RepositorySessionFactory src, GitEnvironment environment) {
      return new ResourceCache(src, environment);
   }

   private ResourceCache(RepositorySessionFactory repository, GitEnvironment environment, GraphRequest... sess) {
      this.repository = repository;
      this.environment = environment;
      // The seeded sessions, kept only for the ownership test in releaseSession.
      this.sessions = Arrays.asList(sess);
      this.sessionsByFile = new HashMap<>();

      for (GraphRequest session : sess) {
         // Seeded sessions are keyed by their directory, while lookups use the key's file, so a
         // seeded session is found only when those File values are equal.
         this.sessionsByFile.put(session.getDirectory(), session);
      }

      this.ownerThread = Thread.currentThread();
   }

   public GitEnvironment getEnvironment() {
      return this.environment;
   }

   public synchronized GraphRequest getSession(ContentKey file) {
      return this.getIndexedSession(file, 0);
   }

   public synchronized GraphRequest getIndexedSession(ContentKey file, int sessionIndex) {
      Assertions.check(this.ownerThread == Thread.currentThread());
      File path = file.getFile();
      GraphRequest session = (GraphRequest)this.sessionsByFile.get(path);
      if (session == null || session.isStale()) {
         // ExtendedSource factories receive the index; other factories get a plain createSession,
         // and the index is dropped.
         if (this.repository instanceof ExtendedSource) {
            session = ((ExtendedSource)this.repository).createIndexedSession(file, sessionIndex);
         } else {
            session = this.repository.createSession(file);
         }

         // The new session overwrites a stale entry, so each path maps to at most one session.
         this.sessionsByFile.put(path, session);
      }

      return session;
   }

   public synchronized void releaseSession(GraphRequest session) {
      if (!this.sessions.contains(session)) {
         session.release();
      }
   }
}
