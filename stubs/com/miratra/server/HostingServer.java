// Stands in for the hosting services' APIs (GitHub API v3 under /api/v3, Bitbucket Server under /rest/api/1.0, Codebase XML under /codebase) and their Git HTTP (/scm), on this machine.
package com.miratra.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Usage: HostingServer root-dir [port] user:password[:otp]... Listens on 127.0.0.1 only. Repositories
 * are bare Git repositories root-dir/owner/name.git, made on first use of /scm/owner/name.git;
 * users sign in with their password (and one-time code, if given) for a token; pull requests and
 * comments are kept in memory; with -Dhosting.scmLogin=true Git over /scm asks for a user's login.
 * Point the program at it with a GitHub account's server URL and stash.url/stash.token (the printed
 * URL), Codebase with hosting.codebasehq.com.url (URL + "codebase/").
 */
public final class HostingServer {
	private final File root;
	private final Map<String, String[]> users = new HashMap<>();
	private final Map<String, String> tokens = new HashMap<>();
	private final List<JSONObject> authorizations = new ArrayList<>();
	private final Map<String, List<Pull>> pulls = new HashMap<>();
	private final Map<Long, Comment> comments = new LinkedHashMap<>();
	private String base;
	private long nextId = 1;

	private static final class Pull {
		long number;
		String title, body, head, base, author, state = "open";
		Date created = new Date();
	}

	private static final class Comment {
		long id;
		String repo, user, body;
		long pull;
		/** A review comment's file and diff position (null path: an issue comment); a commit comment's commit (not on a pull request); Bitbucket Server's edit count. */
		String path, commit;
		long position, version;
		Date updated = new Date();
	}

	private static final class Failure extends Exception {
		final int code;

		Failure(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	public HostingServer(File root) {
		this.root = root;
	}

	/** login with password and, for two-factor sign-in, the one-time code (null: none). */
	public synchronized void addUser(String login, String password, String otp) {
		users.put(login, new String[] { password, otp });
	}

	public HttpServer start(int port) throws IOException {
		final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/api/v3/", exchange -> answer(exchange, false));
		server.createContext("/rest/api/1.0/", exchange -> answer(exchange, true));
		final HttpContext scm = server.createContext("/scm/", this::git);
		if (Boolean.getBoolean("hosting.scmLogin")) {
			// Git over HTTP only with a user's password (Basic), as on a server that asks for a login.
			scm.setAuthenticator(new BasicAuthenticator("scm") {
				@Override
				public boolean checkCredentials(String login, String password) {
					synchronized (HostingServer.this) {
						return users.containsKey(login) && users.get(login)[0].equals(password);
					}
				}
			});
		}
		server.createContext("/codebase/", this::codebase);
		server.start();
		return server;
	}

	private void answer(HttpExchange exchange, boolean stash) throws IOException {
		final String path = exchange.getRequestURI().getPath().substring(stash ? 14 : 8);
		final Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		final String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
		final String method = override != null && exchange.getRequestMethod().equals("POST") ? override : exchange.getRequestMethod();
		System.out.println(method + " " + exchange.getRequestURI());
		Object result;
		int code = 200;
		try {
			final byte[] bytes = exchange.getRequestBody().readAllBytes();
			final JSONObject body = bytes.length > 0 ? (JSONObject) new JSONParser().parse(new String(bytes, StandardCharsets.UTF_8)) : new JSONObject();
			synchronized (this) {
				if (path.startsWith("authorizations")) {
					result = authorize(exchange, method, path, body);
				}
				else {
					final String user = tokenUser(exchange.getRequestHeaders().getFirst("Authorization"));
					result = stash ? stash(user, method, path.split("/"), query, body) : github(user, method, path.split("/"), query, body);
				}
			}
			if (method.equals("POST") || method.equals("PUT") && path.startsWith("authorizations")) {
				code = 201;
			}
			if (result instanceof JSONArray && !stash) {
				result = page((JSONArray) result, exchange, query);
			}
		}
		catch (Failure failure) {
			final JSONObject error = new JSONObject();
			error.put("message", failure.getMessage());
			result = error;
			code = failure.code;
		}
		catch (Exception exc) {
			final JSONObject error = new JSONObject();
			error.put("message", "Problems parsing JSON: " + exc);
			result = error;
			code = 400;
		}
		final byte[] out = result == null ? new byte[0] : result.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(result == null ? 204 : code, result == null ? -1 : out.length);
		try (OutputStream stream = exchange.getResponseBody()) {
			stream.write(out);
		}
	}

	private JSONArray page(JSONArray all, HttpExchange exchange, Map<String, String> query) {
		// per_page is not capped here, while GitHub limits it to 100.
		final int size = Integer.parseInt(query.getOrDefault("per_page", "30"));
		final int page = Integer.parseInt(query.getOrDefault("page", "1"));
		final JSONArray result = new JSONArray();
		result.addAll(all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size)));
		if (page * size < all.size()) {
			// This Link header names only the next page and carries only per_page and page, so
			// filters such as state are lost on the next request. GitHub keeps the request's other
			// parameters and also sends first, prev and last links.
			exchange.getResponseHeaders().set("Link", "<" + base + exchange.getRequestURI().getPath() + "?per_page=" + size + "&page=" + (page + 1) + ">; rel=\"next\"");
		}
		return result;
	}

	/** Password sign-in (Basic), with the one-time code in X-GitHub-OTP for two-factor users. */
	private Object authorize(HttpExchange exchange, String method, String path, JSONObject body) throws Failure {
		final String header = exchange.getRequestHeaders().getFirst("Authorization");
		if (header == null || !header.startsWith("Basic ")) {
			throw new Failure(401, "Requires authentication");
		}
		final String[] login = new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8).split(":", 2);
		final String[] user = users.get(login[0]);
		if (user == null || login.length < 2 || !user[0].equals(login[1])) {
			throw new Failure(401, "Bad credentials");
		}
		if (user[1] != null && !user[1].equals(exchange.getRequestHeaders().getFirst("X-GitHub-OTP"))) {
			exchange.getResponseHeaders().set("X-GitHub-OTP", "required; app");
			throw new Failure(401, "Must specify two-factor authentication OTP code.");
		}
		final String[] parts = path.split("/");
		if (method.equals("GET")) {
			final JSONArray list = new JSONArray();
			for (JSONObject authorization : authorizations) {
				if (login[0].equals(authorization.get("login"))) {
					list.add(authorization);
				}
			}
			return list;
		}
		if (method.equals("DELETE")) {
			authorizations.removeIf(authorization -> String.valueOf(authorization.get("id")).equals(parts[1]) && tokens.remove(authorization.get("token")) != null);
			return null;
		}
		// Every request that gets this far makes a new authorization and answers 201. GitHub's PUT
		// to authorizations/clients/<id> instead answers 200 with the existing authorization when
		// that client already has one.
		final JSONObject authorization = new JSONObject();
		authorization.put("id", nextId++);
		authorization.put("token", UUID.randomUUID().toString().replace("-", ""));
		authorization.put("note", body.get("note"));
		authorization.put("scopes", body.get("scopes"));
		authorization.put("login", login[0]);
		final JSONObject app = new JSONObject();
		app.put("client_id", parts.length > 2 ? parts[2] : null);
		authorization.put("app", app);
		authorizations.add(authorization);
		tokens.put((String) authorization.get("token"), login[0]);
		return authorization;
	}

	private String tokenUser(String header) throws Failure {
		final String token = header == null ? null : header.startsWith("token ") ? header.substring(6) : header.startsWith("Bearer ") ? header.substring(7) : null;
		final String user = tokens.get(token);
		if (user == null) {
			throw new Failure(401, "Bad credentials");
		}
		return user;
	}

	private Object github(String user, String method, String[] path, Map<String, String> query, JSONObject body) throws Failure, IOException {
		if (method.equals("PUT")) {
			// GitHub edits pull requests and comments with PATCH; none of these paths takes PUT.
			throw new Failure(404, "Not Found");
		}
		if (path.length == 1 && path[0].equals("user")) {
			final JSONObject json = new JSONObject();
			json.put("login", user);
			return json;
		}
		if (path.length == 2 && path[0].equals("user") && (path[1].equals("repos") || path[1].equals("starred"))) {
			final JSONArray list = new JSONArray();
			final File[] owners = root.listFiles(File::isDirectory);
			for (File owner : owners != null ? owners : new File[0]) {
				for (String name : owner.list((dir, file) -> file.endsWith(".git"))) {
					// For user/starred this lists every repository of every other owner, and for
					// user/repos only the user's own folder. GitHub lists only the repositories
					// the user starred, and its user/repos also includes repositories the user
					// reaches as a collaborator or through an organization.
					if (owner.getName().equals(user) == path[1].equals("repos")) {
						list.add(repository(owner.getName(), name.substring(0, name.length() - 4)));
					}
				}
			}
			return list;
		}
		if (path.length < 4 || !path[0].equals("repos") || !gitDir(path[1], path[2]).isDirectory()) {
			throw new Failure(404, "Not Found");
		}
		final String repo = path[1] + "/" + path[2];
		final List<Pull> list = pulls.computeIfAbsent(repo, key -> new ArrayList<>());
		if (path[3].equals("pulls") && path.length == 4) {
			if (method.equals("GET")) {
				final JSONArray result = new JSONArray();
				for (Pull pull : list) {
					if (query.getOrDefault("state", "open").equals("all") || query.getOrDefault("state", "open").equals(pull.state)) {
						result.add(pullJson(path[1], path[2], pull, false));
					}
				}
				return result;
			}
			final Pull pull = new Pull();
			pull.title = text(body, "title");
			pull.head = text(body, "head");
			pull.base = text(body, "base");
			pull.body = (String) body.get("body");
			pull.author = user;
			if (pull.head.equals(pull.base)) {
				throw new Failure(422, "Validation Failed: no commits between " + pull.base + " and " + pull.head);
			}
			for (Pull other : list) {
				if (other.head.equals(pull.head) && other.base.equals(pull.base) && other.state.equals("open")) {
					throw new Failure(422, "Validation Failed: A pull request already exists for " + path[1] + ":" + pull.head + ".");
				}
			}
			// Numbers count only this repository's pull requests. On GitHub, issues and pull
			// requests share one numbering.
			pull.number = list.size() + 1;
			final JSONObject json = pullJson(path[1], path[2], pull, false);
			list.add(pull);
			return json;
		}
		if (path[3].equals("pulls") && path.length == 5 && path[4].equals("comments")) {
			final JSONArray result = new JSONArray();
			for (Comment comment : comments.values()) {
				if (comment.repo.equals(repo) && comment.path != null) {
					result.add(commentJson(comment));
				}
			}
			return result;
		}
		if (path[3].equals("pulls") && path.length == 5 && !method.equals("GET")) {
			final int number = Integer.parseInt(path[4]);
			if (number < 1 || number > list.size()) {
				throw new Failure(404, "Not Found");
			}
			// Only state is read here, and it must be present, so an update without state fails
			// with 422. GitHub's update also takes title, body and base, and each field is
			// optional.
			list.get(number - 1).state = text(body, "state").equals("closed") ? "closed" : "open";
			return pullJson(path[1], path[2], list.get(number - 1), false);
		}
		if ((path[3].equals("issues") || path[3].equals("pulls")) && path.length == 6 && path[4].equals("comments") || path[3].equals("comments") && path.length == 5) {
			final Comment comment = comments.get(Long.parseLong(path[path.length - 1]));
			if (comment == null || !comment.repo.equals(repo) || !(comment.commit != null ? "comments" : comment.path != null ? "pulls" : "issues").equals(path[3])) {
				throw new Failure(404, "Not Found");
			}
			if (!comment.user.equals(user)) {
				throw new Failure(403, "Must be the comment's author");
			}
			if (method.equals("DELETE")) {
				comments.remove(comment.id);
				return null;
			}
			comment.body = text(body, "body");
			comment.updated = new Date();
			return commentJson(comment);
		}
		if ((path[3].equals("issues") || path[3].equals("pulls") || path[3].equals("commits")) && path.length == 6 && path[5].equals("comments")) {
			final String commit = path[3].equals("commits") ? path[4] : null;
			final long number = commit != null ? 0 : Long.parseLong(path[4]);
			if (commit == null && (number < 1 || number > list.size())) {
				throw new Failure(404, "Not Found");
			}
			if (method.equals("GET")) {
				final JSONArray result = new JSONArray();
				for (Comment comment : comments.values()) {
					if (comment.repo.equals(repo) && comment.pull == number && java.util.Objects.equals(comment.commit, commit) && (comment.path != null) == path[3].equals("pulls")) {
						result.add(commentJson(comment));
					}
				}
				return result;
			}
			final Comment comment = new Comment();
			comment.id = nextId++;
			comment.repo = repo;
			comment.pull = number;
			comment.commit = commit;
			comment.user = user;
			comment.body = text(body, "body");
			if (path[3].equals("pulls")) {
				// A review comment here takes only path and position. GitHub also requires
				// commit_id, which this code does not read.
				comment.path = text(body, "path");
				comment.position = (Long) body.get("position");
			}
			comments.put(comment.id, comment);
			return commentJson(comment);
		}
		throw new Failure(404, "Not Found");
	}

	/**
	 * The Bitbucket Server reads of the pull-request sync: repository, pull requests (state OPEN, DECLINED = closed, ALL), their comment activities;
	 * and a pull request's comments added (with a parent: a reply), edited and deleted at their version.
	 */
	private Object stash(String user, String method, String[] path, Map<String, String> query, JSONObject body) throws Failure, IOException {
		if (path.length < 4 || !path[0].equals("projects") || !path[2].equals("repos")) {
			throw new Failure(404, "Not Found");
		}
		String owner = null;
		final File[] owners = root.listFiles(File::isDirectory);
		for (File dir : owners != null ? owners : new File[0]) {
			if (dir.getName().equalsIgnoreCase(path[1]) && gitDir(dir.getName(), path[3]).isDirectory()) {
				owner = dir.getName();
			}
		}
		if (owner == null) {
			throw new Failure(404, "Repository " + path[1] + "/" + path[3] + " does not exist.");
		}
		final List<Pull> list = pulls.computeIfAbsent(owner + "/" + path[3], key -> new ArrayList<>());
		final JSONArray values = new JSONArray();
		if (path.length == 4) {
			return repository(owner, path[3]);
		}
		if (path.length >= 7 && path[4].equals("pull-requests") && path[6].equals("comments") && !method.equals("GET")) {
			return stashComment(user, method, owner + "/" + path[3], Long.parseLong(path[5]), path.length > 7 ? Long.parseLong(path[7]) : null, query, body);
		}
		if (path[4].equals("pull-requests") && path.length == 5) {
			for (Pull pull : list) {
				// There is no MERGED state, so a closed pull request always shows as DECLINED.
				if (query.getOrDefault("state", "OPEN").equals("ALL") || query.getOrDefault("state", "OPEN").equals(pull.state.equals("open") ? "OPEN" : "DECLINED")) {
					values.add(pullJson(owner, path[3], pull, true));
				}
			}
		}
		else if (path[4].equals("pull-requests") && path.length == 7 && path[6].equals("activities")) {
			// Activities hold only COMMENTED entries, one per comment, listed flat. Bitbucket
			// Server also reports actions such as OPENED and MERGED, and nests replies inside
			// their parent comment.
			for (Comment comment : comments.values()) {
				if (comment.repo.equals(owner + "/" + path[3]) && comment.pull == Long.parseLong(path[5])) {
					final JSONObject activity = new JSONObject();
					activity.put("action", "COMMENTED");
					activity.put("comment", stashCommentJson(comment));
					values.add(activity);
				}
			}
		}
		else if (!path[4].equals("commits")) {
			throw new Failure(404, "Not Found");
		}
		// The page size is fixed at 25, the limit parameter is ignored, and the page carries only
		// values, isLastPage and nextPageStart. Bitbucket Server honours limit and also returns
		// size, limit and start. A commits request reaches this point with nothing in values, so
		// it gives an empty page where Bitbucket Server lists commits.
		final int start = Integer.parseInt(query.getOrDefault("start", "0"));
		final JSONObject page = new JSONObject();
		page.put("values", new JSONArray());
		((JSONArray) page.get("values")).addAll(values.subList(Math.min(start, values.size()), Math.min(start + 25, values.size())));
		page.put("isLastPage", start + 25 >= values.size());
		page.put("nextPageStart", start + 25 >= values.size() ? null : (long) (start + 25));
		return page;
	}

	private JSONObject stashComment(String user, String method, String repo, long pull, Long id, Map<String, String> query, JSONObject body) throws Failure {
		// Any parent in the body is never read, so a reply is stored as a top-level comment.
		// Bitbucket Server attaches it under the parent's comments.
		Comment comment = id != null ? comments.get(id) : new Comment();
		if (id == null) {
			comment.id = nextId++;
			comment.repo = repo;
			comment.pull = pull;
			comment.user = user;
			comments.put(comment.id, comment);
		}
		else if (comment == null || !comment.repo.equals(repo) || comment.pull != pull) {
			throw new Failure(404, "Comment " + id + " does not exist.");
		}
		else if (!comment.user.equals(user)) {
			throw new Failure(403, "Must be the comment's author");
		}
		else if (comment.version != Long.parseLong(method.equals("DELETE") ? query.getOrDefault("version", "-1") : String.valueOf(body.get("version")))) {
			throw new Failure(409, "You are attempting to modify a comment based on out-of-date information.");
		}
		else if (method.equals("DELETE")) {
			comments.remove(id);
			return null;
		}
		else {
			comment.version++;
			comment.updated = new Date();
		}
		comment.body = text(body, "text");
		return stashCommentJson(comment);
	}

	private static JSONObject stashCommentJson(Comment comment) {
		final JSONObject json = new JSONObject();
		final JSONObject author = new JSONObject();
		author.put("name", comment.user);
		json.put("id", comment.id);
		json.put("version", comment.version);
		// createdDate is the time of the last edit, because edits overwrite the updated field.
		// Bitbucket Server keeps the creation time in createdDate and reports edits in
		// updatedDate.
		json.put("createdDate", comment.updated.getTime());
		json.put("author", author);
		json.put("text", comment.body);
		return json;
	}

	private JSONObject repository(String owner, String name) {
		final JSONObject json = new JSONObject();
		final JSONObject project = new JSONObject();
		final JSONObject ownerJson = new JSONObject();
		final JSONObject link = new JSONObject();
		final JSONArray clone = new JSONArray();
		final JSONObject links = new JSONObject();
		project.put("key", owner.toUpperCase());
		ownerJson.put("login", owner);
		link.put("name", "http");
		link.put("href", base + "/scm/" + owner + "/" + name + ".git");
		clone.add(link);
		links.put("clone", clone);
		json.put("name", name);
		json.put("slug", name);
		json.put("full_name", owner + "/" + name);
		json.put("owner", ownerJson);
		json.put("project", project);
		json.put("links", links);
		json.put("clone_url", link.get("href"));
		json.put("ssh_url", "ssh://git@127.0.0.1/" + owner + "/" + name + ".git");
		return json;
	}

	private JSONObject pullJson(String owner, String name, Pull pull, boolean stash) throws IOException, Failure {
		final JSONObject json = new JSONObject();
		final JSONObject user = new JSONObject();
		if (stash) {
			final JSONObject author = new JSONObject();
			user.put("name", pull.author);
			author.put("user", user);
			json.put("id", pull.number);
			json.put("description", pull.body);
			json.put("state", pull.state.equals("open") ? "OPEN" : "DECLINED");
			json.put("author", author);
			json.put("reviewers", new JSONArray());
		}
		else {
			user.put("login", pull.author);
			json.put("id", 1000 + pull.number);
			json.put("number", pull.number);
			// updated_at always equals the creation time, even after the state changes. GitHub
			// moves updated_at on each change.
			json.put("updated_at", formatDate(pull.created));
			json.put("body", pull.body);
			json.put("state", pull.state);
			json.put("user", user);
			json.put("created_at", formatDate(pull.created));
			json.put("html_url", base + "/" + owner + "/" + name + "/pull/" + pull.number);
		}
		json.put("title", pull.title);
		json.put(stash ? "fromRef" : "head", ref(owner, name, pull.head, stash));
		json.put(stash ? "toRef" : "base", ref(owner, name, pull.base, stash));
		return json;
	}

	private JSONObject ref(String owner, String name, String branch, boolean stash) throws IOException, Failure {
		final JSONObject json = new JSONObject();
		json.put(stash ? "id" : "ref", stash ? "refs/heads/" + branch : branch);
		json.put(stash ? "latestCommit" : "sha", revParse(gitDir(owner, name), branch));
		json.put(stash ? "repository" : "repo", repository(owner, name));
		return json;
	}

	private JSONObject commentJson(Comment comment) {
		final JSONObject json = new JSONObject();
		final JSONObject user = new JSONObject();
		user.put("login", comment.user);
		json.put("id", comment.id);
		json.put("body", comment.body);
		json.put("user", user);
		json.put("updated_at", formatDate(comment.updated));
		// created_at repeats the last edit time, because edits overwrite the updated field. GitHub
		// keeps the original creation time in created_at.
		json.put("created_at", formatDate(comment.updated));
		if (comment.commit != null) {
			json.put("commit_id", comment.commit);
		}
		else if (comment.path != null) {
			json.put("pull_request_url", base + "/api/v3/repos/" + comment.repo + "/pulls/" + comment.pull);
			json.put("path", comment.path);
			json.put("position", comment.position);
		}
		else {
			json.put("issue_url", base + "/api/v3/repos/" + comment.repo + "/issues/" + comment.pull);
		}
		return json;
	}

	private static String formatDate(Date date) {
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(date);
	}

	private static String text(JSONObject body, String key) throws Failure {
		final Object value = body.get(key);
		if (!(value instanceof String) || ((String) value).isEmpty()) {
			throw new Failure(422, "Validation Failed: missing field '" + key + "'");
		}
		return (String) value;
	}

	private File gitDir(String owner, String name) {
		return new File(new File(root, owner), name + ".git");
	}

	private static String revParse(File gitDir, String branch) throws IOException, Failure {
		final Process process = new ProcessBuilder("git", "--git-dir=" + gitDir, "rev-parse", "--verify", "-q", "refs/heads/" + branch + "^{commit}").start();
		final String sha = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
		try {
			if (process.waitFor() != 0) {
				throw new Failure(422, "Validation Failed: branch '" + branch + "' does not exist");
			}
		}
		catch (InterruptedException exc) {
			throw new IOException(exc);
		}
		return sha;
	}

	/**
	 * The Codebase XML API (hosting.codebasehq.com.url = base + "/codebase/"): Basic auth as
	 * "domain/user"; the projects are the owners' folders, a project's repositories its Git ones.
	 */
	private void codebase(HttpExchange exchange) throws IOException {
		final String[] path = exchange.getRequestURI().getPath().substring("/codebase/api3.codebasehq.com/".length()).split("/");
		final String header = exchange.getRequestHeaders().getFirst("Authorization");
		final String[] login = header != null && header.startsWith("Basic ") ? new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8).split(":", 2) : new String[] { "" };
		final String[] user;
		synchronized (this) {
			user = login[0].contains("/") ? users.get(login[0].substring(login[0].indexOf('/') + 1)) : null;
		}
		final StringBuilder xml = new StringBuilder();
		int code = 200;
		if (user == null || login.length < 2 || !user[0].equals(login[1])) {
			code = 401;
		}
		else if (path.length == 1 && path[0].equals("projects")) {
			xml.append("<projects>");
			final File[] owners = root.listFiles(File::isDirectory);
			for (File owner : owners != null ? owners : new File[0]) {
				xml.append("<project><name>").append(owner.getName()).append("</name><permalink>").append(owner.getName()).append("</permalink></project>");
			}
			xml.append("</projects>");
		}
		else if (path.length == 2 && path[1].equals("repositories") && new File(root, path[0]).isDirectory()) {
			xml.append("<repositories>");
			for (String name : new File(root, path[0]).list((dir, file) -> file.endsWith(".git"))) {
				xml.append("<repository><name>").append(name, 0, name.length() - 4).append("</name><scm>git</scm><clone-url>").append(base).append("/scm/").append(path[0]).append('/').append(name).append("</clone-url></repository>");
			}
			xml.append("</repositories>");
		}
		else {
			code = 404;
		}
		final byte[] out = xml.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/xml");
		exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		try (OutputStream stream = exchange.getResponseBody()) {
			stream.write(out);
		}
	}

	/** Git's smart HTTP through git http-backend; a repository is made on its first use. */
	private void git(HttpExchange exchange) throws IOException {
		final String path = exchange.getRequestURI().getPath().substring(4);
		final String[] parts = path.split("/");
		if (parts.length > 3 && parts[2].endsWith(".git")) {
			final File dir = gitDir(parts[1], parts[2].substring(0, parts[2].length() - 4));
			synchronized (this) {
				if (!dir.isDirectory()) {
					run("git", "init", "-q", "--bare", dir.getPath());
					run("git", "--git-dir=" + dir, "config", "http.receivepack", "true");
				}
			}
		}
		final byte[] input = exchange.getRequestBody().readAllBytes();
		final ProcessBuilder builder = new ProcessBuilder("git", "http-backend");
		final Map<String, String> env = builder.environment();
		env.put("GIT_PROJECT_ROOT", root.getPath());
		env.put("GIT_HTTP_EXPORT_ALL", "1");
		env.put("PATH_INFO", path);
		env.put("REQUEST_METHOD", exchange.getRequestMethod());
		env.put("QUERY_STRING", exchange.getRequestURI().getRawQuery() != null ? exchange.getRequestURI().getRawQuery() : "");
		env.put("CONTENT_LENGTH", String.valueOf(input.length));
		env.put("REMOTE_ADDR", "127.0.0.1");
		exchange.getRequestHeaders().forEach((key, value) -> env.put(key.equalsIgnoreCase("Content-Type") ? "CONTENT_TYPE" : "HTTP_" + key.toUpperCase().replace('-', '_'), value.get(0)));
		final Process process = builder.start();
		try (OutputStream stdin = process.getOutputStream()) {
			stdin.write(input);
		}
		final InputStream stdout = process.getInputStream();
		int status = 200;
		final ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int c; (c = stdout.read()) >= 0; ) {
			if (c != '\n') {
				line.write(c);
				continue;
			}
			final String header = line.toString(StandardCharsets.UTF_8).trim();
			line.reset();
			if (header.isEmpty()) {
				break;
			}
			final int colon = header.indexOf(':');
			if (header.startsWith("Status:")) {
				status = Integer.parseInt(header.substring(7).trim().split(" ")[0]);
			}
			else {
				exchange.getResponseHeaders().add(header.substring(0, colon), header.substring(colon + 1).trim());
			}
		}
		final byte[] body = stdout.readAllBytes();
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static void run(String... command) throws IOException {
		try {
			new ProcessBuilder(command).inheritIO().start().waitFor();
		}
		catch (InterruptedException exc) {
			throw new IOException(exc);
		}
	}

	private static Map<String, String> parseQuery(String query) {
		final Map<String, String> result = new HashMap<>();
		for (String pair : query != null ? query.split("&") : new String[0]) {
			final int eq = pair.indexOf('=');
			result.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return result;
	}

	public static void main(String[] args) throws IOException {
		final HostingServer hosting = new HostingServer(new File(args[0]));
		int first = 1;
		int port = 0;
		if (args.length > 1 && args[1].matches("\\d+")) {
			port = Integer.parseInt(args[1]);
			first = 2;
		}
		for (int i = first; i < args.length; i++) {
			final String[] user = args[i].split(":");
			hosting.addUser(user[0], user[1], user.length > 2 ? user[2] : null);
		}
		final HttpServer server = hosting.start(port);
		System.out.println("http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}
}
