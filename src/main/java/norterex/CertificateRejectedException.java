package norterex;

/** The user rejected the server's certificate, so the connection is cancelled. */
public class CertificateRejectedException extends Exception {
	public CertificateRejectedException() {
		super("Server certificate rejected");
	}
}
