/*
 * Wraps the owning authorizer's OTP provider so that provider is asked once per resolver, and
 * later calls reuse the stored code.
 */
package norterex;

class CachingTokenResolver implements OtpProvider {
    private String cachedToken;
    final GitHubAuthorizer owner;

    CachingTokenResolver(GitHubAuthorizer authorizer) {
        this.owner = authorizer;
    }

    @Override
    public String fetchOtp(String repoPath) {
        if (repoPath != null) {
            // A null answer is not stored as a result, so the next call asks the underlying
            // provider again.
            if (this.cachedToken == null) {
                this.cachedToken = this.owner.tokenProvider.fetchOtp(repoPath);
            }

            return this.cachedToken;
        } else {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        }
    }
}
