/*
 * Keeps the licence state as java.util.Properties loaded from the settings directory's "license"
 * file and writes them back after each change. getStatus decides for a declared licence type, in
 * this order: a recorded non-commercial confirmation, a signed licence (verified against the RSA
 * public key on every check), and a running evaluation. The last instance created is held
 * statically for the static queries. setSettingsDirectory must run first, because it sets the file
 * that reload and save use.
 */
package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads and writes the licence file "license" of the settings directory. A purchased licence
 * counts only with a signature that the vendor's public key (defaults root, "license-key.pub")
 * verifies; without that key no purchased licence is accepted. Evaluation and non-commercial use
 * are recorded in the same file when the user chooses them in the licence dialog.
 */
public final class LicenseManager implements LicenseStore, LicenseInfo {
	/**
	 * An evaluation lasts from its recorded start plus this many days.
	 */
	private static final long EVALUATION_DAYS = 30;
	/**
	 * Replaced by each create call; isLicensed and getInstance read it and return false or null
	 * before the first one.
	 */
	private static volatile LicenseManager current;

	private final File defaultsRoot;
	/**
	 * Null until setSettingsDirectory; getStatus skips reloading while it is null.
	 */
	private File licenseFile;
	/**
	 * The in-memory licence, replaced whole by a load or an import rather than merged.
	 */
	private Properties properties = new Properties();

	private LicenseManager( @NotNull File defaultsRoot ) {
		this.defaultsRoot = defaultsRoot;
	}

	@NotNull
	public static LicenseManager create( @NotNull File defaultsRoot, @NotNull AppInfo2 appInfo ) {
		current = new LicenseManager( defaultsRoot );
		return current;
	}

	/** Whether this process runs with a purchased licence; the reader context is not consulted. */
	public static boolean isLicensed( @NotNull Object context ) {
		// Reads the volatile field once, so the null check and the call use the same instance.
		final LicenseManager manager = current;
		return manager != null && manager.isCommercial();
	}

	@Nullable
	public static LicenseManager getInstance() {
		return current;
	}

	@Override
	public synchronized void setSettingsDirectory( @NotNull File settingsDirectory ) {
		licenseFile = new File( settingsDirectory, "license" );
		// A missing or unreadable file gives empty properties, i.e. no licence.
		properties = load( licenseFile );
	}

	@Override
	public boolean canImport( @NotNull File file ) {
		// Any file with at least one property passes; the signature is checked only by
		// importLicense.
		return file.isFile() && !load( file ).isEmpty();
	}

	@Override
	public synchronized void importLicense( @NotNull File file ) throws IOException, LicenseException {
		final Properties imported = load( file );
		// An unsigned or tampered file is refused and leaves the current properties untouched.
		if( !isSigned( imported ) ) {
			throw new LicenseException( "The license in " + file + " is not valid." );
		}
		// The imported properties replace everything, so an evaluation start or non-commercial
		// confirmation survives only if the imported file contains it too.
		properties = imported;
		save();
	}

	/** Starts the evaluation that the licence dialog offers; a second start keeps the first date. */
	public synchronized void startEvaluation() throws IOException {
		if( properties.getProperty( "evaluation.start" ) == null ) {
			properties.setProperty( "evaluation.start", String.valueOf( System.currentTimeMillis() ) );
			save();
		}
	}

	/** Records the user's confirmation of non-commercial use (see EvaluationLicense). */
	public synchronized void confirmNonCommercial() throws IOException {
		// Each confirmation overwrites the earlier timestamp.
		properties.setProperty( "noncommercial.confirmed", String.valueOf( System.currentTimeMillis() ) );
		save();
	}

	@NotNull
	@Override
	public synchronized LicenseStatus getStatus( LicenseType type, boolean reload ) {
		if( reload && licenseFile != null ) {
			properties = load( licenseFile );
		}
		if( type == null ) {
			return LicenseStatus.MISSING;
		}
		// A recorded confirmation makes NON_COMMERCIAL valid before any signature is looked at.
		if( type == LicenseType.NON_COMMERCIAL && properties.getProperty( "noncommercial.confirmed" ) != null ) {
			return LicenseStatus.VALID;
		}
		// Once a signature entry exists, its verification decides: INVALID if it fails, otherwise
		// VALID while unlimited or before validUntil, else EXPIRED.
		if( properties.getProperty( "signature" ) != null ) {
			if( !isSigned( properties ) ) {
				return LicenseStatus.INVALID;
			}
			return isUnlimited() || new Date().before( getValidUntil() ) ? LicenseStatus.VALID : LicenseStatus.EXPIRED;
		}
		// An evaluation counts only for types that support a trial. Example: a start of T ms ends
		// at T + 30 × 86,400,000 = T + 2,592,000,000 ms.
		if( type.supportsTrial() && properties.getProperty( "evaluation.start" ) != null ) {
			return isEvaluation() ? LicenseStatus.VALID : LicenseStatus.EXPIRED;
		}
		return LicenseStatus.MISSING;
	}

	@NotNull
	@Override
	public LicenseInfo getLicenseInfo() {
		return this;
	}

	@Override
	public synchronized boolean isUnlimited() {
		// "unlimited" is not a yyyy-MM-dd date, so for such a licence getValidUntil returns null.
		return isCommercial() && "unlimited".equals( properties.getProperty( "validUntil" ) );
	}

	@Override
	public synchronized boolean isCommercial() {
		// Verification reads the key file on every call, so a licence becomes non-commercial as
		// soon as the key file is gone.
		return properties.getProperty( "signature" ) != null && isSigned( properties );
	}

	@Override
	public synchronized boolean isEvaluation() {
		final Date end = getEvaluationEnd();
		// A verified purchased licence ends the evaluation even if its period is still running.
		return !isCommercial() && end != null && new Date().before( end );
	}

	@Nullable
	@Override
	public synchronized Date getValidUntil() {
		if( !isCommercial() ) {
			return getEvaluationEnd();
		}
		try {
			// The date is parsed as midnight at the start of that day in the default time zone, so
			// getStatus reports EXPIRED from the start of the given day on.
			return new SimpleDateFormat( "yyyy-MM-dd" ).parse( properties.getProperty( "validUntil", "" ) );
		} catch( ParseException exc ) {
			return null;
		}
	}

	/** The licence file as it is, for the purchase-update page; empty without one. */
	@NotNull
	public synchronized String getLicenseText() throws IOException {
		// The file is read as UTF-8 text on each call.
		return licenseFile != null && licenseFile.isFile() ? Files.readString( licenseFile.toPath() ) : "";
	}

	/** The licence dialog's review mode: the product is being evaluated. */
	public boolean getReviewMode() {
		return isEvaluation();
	}

	@Nullable
	private Date getEvaluationEnd() {
		final String start = properties.getProperty( "evaluation.start" );
		// The start is stored in milliseconds since the epoch by startEvaluation.
		return start != null ? new Date( Long.parseLong( start ) + TimeUnit.DAYS.toMillis( EVALUATION_DAYS ) ) : null;
	}

	private boolean isSigned( Properties license ) {
		final File keyFile = new File( defaultsRoot, "license-key.pub" );
		if( !keyFile.isFile() ) {
			return false;
		}
		try {
			// The MIME decoder accepts a key file whose Base64 text is split over lines.
			final byte[] key = Base64.getMimeDecoder().decode( Files.readAllBytes( keyFile.toPath() ) );
			final PublicKey publicKey = KeyFactory.getInstance( "RSA" ).generatePublic( new X509EncodedKeySpec( key ) );
			final Signature signature = Signature.getInstance( "SHA256withRSA" );
			signature.initVerify( publicKey );
			// Only name, email and validUntil are signed, joined by newlines, with missing entries
			// as empty strings; changing one of them breaks the signature, while other entries are
			// not covered.
			signature.update( (license.getProperty( "name", "" ) + "\n" + license.getProperty( "email", "" ) + "\n" + license.getProperty( "validUntil", "" )).getBytes( StandardCharsets.UTF_8 ) );
			// Signature text that is not valid Base64 throws IllegalArgumentException, which the
			// catch turns into false.
			return signature.verify( Base64.getDecoder().decode( license.getProperty( "signature" ) ) );
		} catch( IOException | GeneralSecurityException | IllegalArgumentException exc ) {
			return false;
		}
	}

	private void save() throws IOException {
		// Rewrites the whole file from the in-memory properties.
		try( OutputStream out = new FileOutputStream( licenseFile ) ) {
			properties.store( out, null );
		}
	}

	@NotNull
	private static Properties load( @NotNull File file ) {
		final Properties result = new Properties();
		// A missing file yields empty properties without an error.
		if( file.isFile() ) {
			try( InputStream in = new FileInputStream( file ) ) {
				result.load( in );
			} catch( IOException | IllegalArgumentException exc ) {
				// A read error or a malformed escape clears whatever was partly read, so a damaged
				// file counts as no licence.
				result.clear();
			}
		}
		return result;
	}
}
