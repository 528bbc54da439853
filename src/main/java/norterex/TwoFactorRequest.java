/*
 * Adds GitHub one-time-password handling to BaseRequest. When a failed response carries an
 * X-GitHub-OTP header containing "required", shouldRetry fetches a code for the request's user.
 * prepareConnection then sends that code in the same header on later connections.
 * prepareConnection must run before shouldRetry, because it records the path that shouldRetry
 * passes to getUsername.
 */
package norterex;

import java.io.IOException;
import java.net.HttpURLConnection;

class TwoFactorRequest extends BaseRequest {
    private final RequestSettings settings;
    private final OtpProvider otpProvider;
    /**
     * Set by prepareConnection; with ConnectionSettings, a null value here would make getUsername
     * throw.
     */
    private String requestPath;
    /**
     * Reset to null whenever a failure lacks the OTP demand, so an old code is not sent on later
     * connections.
     */
    private String otpCode;

    public TwoFactorRequest(RequestSettings settings, OtpProvider otpProvider, SslContextFactory sslSettings, CertificatePolicy certificatePolicy) {
        super(settings, sslSettings, certificatePolicy, "application/vnd.github.moondragon+json", "application/vnd.github.mirage-preview+json");
        this.settings = settings;
        this.otpProvider = otpProvider;
    }

    @Override
    protected void prepareConnection(String requestPath, HttpURLConnection connection) {
        if (requestPath == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else if (connection == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
        } else {
            super.prepareConnection(requestPath, connection);
            this.requestPath = requestPath;
            if (this.otpCode != null) {
                connection.setRequestProperty("X-GitHub-OTP", this.otpCode);
            }

        }
    }

    @Override
    protected boolean shouldRetry(String requestPath, HttpURLConnection connection, IOException exception) {
        if (requestPath == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else if (connection == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
        } else if (exception == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 2));
        } else {
            String otpHeader = connection.getHeaderField("X-GitHub-OTP");
            boolean otpRequired = otpHeader != null && otpHeader.contains("required");
            if (otpRequired) {
                // Uses the stored requestPath rather than the argument, and keeps the code for the
                // next prepareConnection.
                this.otpCode = this.otpProvider.fetchOtp(this.settings.getUsername(this.requestPath));
            } else {
                this.otpCode = null;
            }

            // True only when the server demanded a one-time code.
            return otpRequired;
        }
    }
}
