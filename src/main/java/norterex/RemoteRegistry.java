/*
 * Wraps a list of HostedRemote entries and offers static helpers around it: collecting each
 * entry's info, finding the entry whose remote matches a change event, and comparing the hosts of
 * two URLs. sameRemote lower-cases hosts and can drop ports and subdomains before comparing;
 * RemoteSpec uses it to match remotes by URL. schemeOf and schemeFromFlag map a URL scheme or an
 * SSH flag to an HttpClient constant.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RemoteRegistry {
   /**
    * Raw list expected to hold HostedRemote objects; the static helpers cast each element.
    */
   private final List entries;

   public static List getUrls(RemoteRegistry registry) {
      if(registry == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         // Entry order is kept: the first entry's info comes first, and an empty registry gives an
         // empty list.
         ArrayList urls = new ArrayList();
         Iterator iterator = registry.getEntries().iterator();

         while(iterator.hasNext()) {
            HostedRemote entry = (HostedRemote)iterator.next();
            urls.add(entry.getInfo());
         }

         if(urls == null) {
            throw new IllegalStateException("@NotNull method must not return null");
         } else {
            return urls;
         }
      }
   }

   /**
    * Returns the info of the first entry whose remote matches the event by RemoteKey.matches, or
    * null if none does.
    */
   public static RemoteInfo findEntry(RemoteRegistry registry, ChangeEvent event) {
      if(registry == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if(event == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else {
         Iterator iterator = registry.getEntries().iterator();

         HostedRemote entry;
         // The loop returns null as soon as the iterator is exhausted, so an empty registry yields
         // null without calling RemoteKey.matches.
         do {
            if(!iterator.hasNext()) {
               return null;
            }

            entry = (HostedRemote)iterator.next();
         } while(!RemoteKey.matches(entry.getRemote(), event));

         return entry.getInfo();
      }
   }

   public static boolean sameRemote(UrlBuilder first, UrlBuilder second, boolean ignoreSubdomain) {
      if(first == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if(second == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else {
         // Ports are only compared when both URLs use the same scheme.
         boolean ignorePort = !Objects2.areEqual((Object)first.getScheme(), (Object)second.getScheme());
         // Example: hosts "git.example.com:22" (ssh) and "example.com" (https), with
         // ignoreSubdomain, both normalize to example.com because differing schemes drop the port.
         String firstHost = normalizeUrlPart(first.getHost(false), ignorePort, ignoreSubdomain);
         String secondHost = normalizeUrlPart(second.getHost(false), ignorePort, ignoreSubdomain);
         return Objects2.areEqual((Object)firstHost, (Object)secondHost);
      }
   }

   public static HttpClient schemeFromFlag(boolean useSsh) {
      // true gives SSH, false gives HTTP; GIT comes only from schemeOf.
      return useSsh?HttpClient.SSH:HttpClient.HTTP;
   }

   public static HttpClient schemeOf(UrlBuilder url) {
      // http and https both map to HTTP, git to GIT, and every other scheme, null included, to
      // SSH.
      String scheme = url.getScheme();
      HttpClient result;
      if("http".equals(scheme)) {
         result = HttpClient.HTTP;
         if(result == null) {
            throw new IllegalStateException("@NotNull method must not return null");
         } else {
            return result;
         }
      } else if("https".equals(scheme)) {
         result = HttpClient.HTTP;
         if(result == null) {
            throw new IllegalStateException("@NotNull method must not return null");
         } else {
            return result;
         }
      } else if("git".equals(scheme)) {
         result = HttpClient.GIT;
         if(result == null) {
            throw new IllegalStateException("@NotNull method must not return null");
         } else {
            return result;
         }
      } else {
         result = HttpClient.SSH;
         if(result == null) {
            throw new IllegalStateException("@NotNull method must not return null");
         } else {
            return result;
         }
      }
   }

   protected RemoteRegistry(List entries) {
      if(entries == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         this.entries = entries;
      }
   }

   public List getEntries() {
      // Read-only view over the constructor's list, so later changes to that list show through.
      return Collections.unmodifiableList(this.entries);
   }

   private static String normalizeUrlPart(String s, boolean ignorePort, boolean ignoreSubdomain) {
      if(s == null) {
         return null;
      } else {
         s = s.toLowerCase();
         if(ignorePort) {
            int colon = s.indexOf(":");
            if(colon >= 0) {
               s = s.substring(0, colon);
            }
         }

         if(ignoreSubdomain) {
            // Keeps the last two labels: "a.b.example.com" becomes "example.com"; with one dot or
            // none, no earlier dot is found and the string stays unchanged.
            int lastDot = s.lastIndexOf('.');
            int index = s.lastIndexOf('.', lastDot - 1);
            if(index >= 0) {
               s = s.substring(index + 1, s.length());
            }
         }

         return s;
      }
   }
}
