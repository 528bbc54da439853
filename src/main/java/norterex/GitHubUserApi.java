/*
 * Queries about the signed-in user through a GitHubApiClient: the login, and the owned and starred
 * repositories. The repositories are gathered page by page by visitor callbacks, which parse each
 * JSON entry and append it to a list that the method returns after paginate returns.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.simple.JSONObject;

public class GitHubUserApi {
   final GitHubApiClient http;

   public GitHubUserApi(@NotNull GitHubApiClient http) {
      this.http = http;
   }

   public String getLogin() {
      JSONObject user = (JSONObject)this.http.get("user", JSONObject.class);
      return (String)ConnectionSetup.require(user, "login", String.class);
   }

   public List getRepositories() throws IOException {
      ArrayList repositories = new ArrayList();
      this.http.paginate("user/repos", new RepositoriesCallback(this, repositories));
      return repositories;
   }

   public List getStarredRepositories() throws IOException {
      ArrayList repositories = new ArrayList();
      this.http.paginate("user/starred", new StarredRepositoriesCallback(this, repositories));
      return repositories;
   }
}
