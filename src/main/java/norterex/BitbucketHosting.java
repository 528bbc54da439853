package norterex;

/**
 * The Bitbucket API an account talks to and the transport its clone URLs use.
 */
public interface BitbucketHosting {
	/** For example "https://api.bitbucket.org/"; the client appends "1.0/" or "2.0/". */
	UrlBuilder getApiUrl();

	HttpClient getAccount();
}
