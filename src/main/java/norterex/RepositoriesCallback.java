/*
 * Page visitor for the user's repositories: it parses each JSON entry with the API's connection
 * and appends it to the list that GitHubUserApi returns.
 */
package norterex;

import java.util.List;

import org.json.simple.JSONObject;

class RepositoriesCallback extends PageVisitor {
   final List repositories;
   final GitHubUserApi api;

   RepositoriesCallback(GitHubUserApi api, List repositories) {
      this.api = api;
      this.repositories = repositories;
   }

   @Override
   public void visit(JSONObject json) {
      GitHubRepository repository = GitHubParser.parseRepository(json, this.api.http.getConnection());
      this.repositories.add(repository);
   }
}
