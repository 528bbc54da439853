package norterex;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class UrlBuilderTest {

	@Test
	void parsesUrlWithCredentialsPortAndPathAndHidesPassword() {
		UrlBuilder url = UrlBuilder.parse("HTTPS://me%40mail.com:p%3Aw@git.example.com:8443/team/repo.git");
		assertEquals("https", url.getScheme());
		assertEquals("me@mail.com", url.getUser());
		assertEquals("git.example.com", url.getHost(true));
		assertEquals("git.example.com:8443", url.getHost(false));
		assertEquals("/team/repo.git", url.getPath().asString());
		assertEquals("https://me%40mail.com@git.example.com:8443/team/repo.git", url.getUrl());
		assertEquals("https://me%40mail.com:p%3Aw@git.example.com:8443/team/repo.git", url.toString());
		assertEquals(url, UrlBuilder.parse(url.toString()));

		UrlBuilder ipv6 = UrlBuilder.parse("ssh://[::1]:2222/");
		assertEquals("[::1]", ipv6.getHost(true));
		assertEquals("[::1]:2222", ipv6.getHost(false));
		assertNull(ipv6.getPath());
		assertNull(ipv6.getUser());
	}

	@Test
	void parsesScpLikeAddressesAndLocalPaths() {
		UrlBuilder scp = UrlBuilder.parse("git@github.com:owner/repo.git");
		assertNull(scp.getScheme());
		assertEquals("git", scp.getUser());
		assertEquals("github.com", scp.getHost(false));
		assertEquals("owner/repo.git", scp.getPath().asString());
		assertEquals("git@github.com:owner/repo.git", scp.getUrl());

		for (String local : new String[] {"C:\\work\\repo", "/srv/git/repo", "../repo"}) {
			UrlBuilder url = UrlBuilder.parse(local);
			assertNull(url.getHost(false), local);
			assertEquals(local, url.getUrl());
		}
	}

	@Test
	void askpassPromptUrlAndResolve() {
		assertEquals("https://alice@host.example/r.git", UrlBuilder.parse("https://alice:secret@host.example/r.git").getUrl());
		UrlBuilder base = UrlBuilder.parse("https://host.example/svn/");
		assertEquals("https://host.example/svn/trunk/src", UrlBuilder.resolve(base, RepoPath.of("trunk/src")).getUrl());
		assertEquals("https://host.example/svn", UrlBuilder.resolve(base, RepoPath.ROOT).getUrl());
	}
}
