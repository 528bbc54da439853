/*
 * Lists repositories from the Codebase hosting API. fetchProjects requests the project list, reads
 * each project's name and permalink, and fetches that project's repositories with the same
 * credentials, flattening all results into one list. Only repositories whose scm is git, svn or hg
 * are kept, each mapped to its name, project name and clone URL. API parse failures surface as
 * IOException.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class CodebaseHosting extends HostingBase {

	/**
	 * Builds the service description with the account prompts shown to the user, and a
	 * CodebaseService that creates CodebaseHosting instances from the given SSL factory.
	 */
	public static HostingService createService(@NotNull SslContextFactory sslContextFactory, @NotNull ServiceOptions options) {
		ServiceInfo info = new ServiceInfo("https://www.codebasehq.com/signup",
				"codebasehq.com",
				"Please enter the domain name (group or company name) from your codebase account.",
				"Please enter the user name from your codebase account.",
				"Please enter the password for your codebase account.",
				"Use the same login information as for the codebasehq website.",
				"If you don't have a codebase account yet, but want to use codebase, please register at codebasehq.com.",
				"Use the password from the codebasehq website.");

		return new CodebaseService("codebase", "Codebase", "Project", info, options, sslContextFactory);
	}

	public CodebaseHosting(@NotNull SslContextFactory sslContextFactory, @NotNull CertificatePolicy certificatePolicy) {
		super(sslContextFactory, certificatePolicy);
	}

	@Override
	public String getHost() {
		return "codebasehq.com";
	}

	public List listRepositories(@NotNull CodebaseProjectRef project, @NotNull String password) throws IOException {
		return fetchProjects(project.getDomain(), project.getUserName(), password);
	}

	List fetchProjects(String domain, String userName, String password) throws IOException {
		try {
			// Login is the domain and user name joined by a slash, so domain "acme" and user "bob"
			// log in as "acme/bob".
			ApiDocument document = fetch("api3.codebasehq.com/projects", domain + "/" + userName, password);
			List res = new ArrayList();
			Iterator iterator = document.getRoot().getChildren();
			while (iterator.hasNext()) {
				ApiElement element = (ApiElement) iterator.next();
				final String name = ApiElements.getChild(element, "name").getText();
				// The permalink, not the display name, forms the path of the per-project
				// repository request.
				final String token = ApiElements.getChild(element, "permalink").getText();
				res.addAll(fetchRepositories(name, token, domain, userName, password));
			}
			return res;
		} catch (ApiException ex) {
			// ApiException is wrapped so callers only handle IOException.
			throw new IOException(ex);
		}
	}

	private List fetchRepositories(String projectName, String projectToken, String domain, String userName, String password) throws IOException, ApiException {
		ApiDocument doc = fetch("api3.codebasehq.com/" + projectToken + "/repositories", domain + "/" + userName, password);
		List repositories = new ArrayList();
		Iterator it = doc.getRoot().getChildren();
		while (it.hasNext()) {
			ApiElement element = (ApiElement) it.next();
			final String scm = ApiElements.getChild(element, "scm").getText();
			// Other scm values are skipped, so a project with none of these contributes nothing to
			// the list.
			if ("git".equals(scm) || "svn".equals(scm) || "hg".equals(scm)) {
				repositories.add(toRepository(element, projectName));
			}
		}
		return repositories;
	}

	private CodebaseRepositoryInfo toRepository(ApiElement element, String projectName) throws ApiException {
		final String name = ApiElements.getChild(element, "name").getText();
		final String url = ApiElements.getChild(element, "clone-url").getText();
		return new CodebaseRepositoryInfo(name, projectName, url);
	}

	/**
	 * Generic entry point; the cast means any RemoteConfig passed here must be a
	 * CodebaseProjectRef.
	 */
	@Override
	public List listRepositories(@NotNull RemoteConfig ref, @NotNull String password) throws IOException {
		return listRepositories((CodebaseProjectRef) ref, password);
	}
}
