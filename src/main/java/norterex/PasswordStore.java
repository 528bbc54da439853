/*
 * Keeps passwords by id as properties of an XML settings store and writes the file after each
 * change. Ids starting with "@" are reserved: a salt and a check value. The check value's presence
 * marks the store as protected. When it is protected, the AES key lives only in memory after
 * unlocking. Unlocking derives a candidate key from the master password and the stored salt, and
 * accepts it only if it decrypts the check value back to its own name. The static methods share
 * one cached instance per file path. The askPassword methods supply the modal prompt used for
 * unlocking and for setting a new master password.
 */
package norterex;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The stored passwords, by id, in passwords.xml of the settings folder. With a master password the
 * values are AES-encrypted and the store is locked until unlocked with it; without one they are
 * only Base64-encoded.
 */
public final class PasswordStore extends SettingsContext.XmlStore {
	/**
	 * The Base64 salt for key derivation.
	 */
	private static final String SALT = "@salt";
	/**
	 * Used both as a property name and as the plaintext encrypted under the key, so a wrong key
	 * shows up as a failed or mismatched decryption.
	 */
	private static final String CHECK = "@check";
	/**
	 * The cached instance; it is replaced when the resolved file path changes.
	 */
	private static PasswordStore store;
	private static File folder;

	private final File file;
	/**
	 * Null both for an unprotected store and for a protected one that is still locked.
	 */
	private SecretKeySpec key;

	PasswordStore(@NotNull File file) {
		super(file);
		this.file = file;
	}

	@NotNull
	public static synchronized PasswordStore getStore() {
		// The system property overrides everything. Otherwise the file is passwords.xml in the
		// folder given to setFolder, or else in a dot-folder named after the application in lower
		// case under the user's home.
		final File file = new File(System.getProperty("norterex.passwords", new File(folder != null ? folder : new File(Settings2.USER_HOME, "." + AppInfo.getName().toLowerCase()), "passwords.xml").getPath()));
		// If setFolder is called after a first getStore, the path changes and a new store is made
		// for it.
		if (store == null || !store.file.equals(file)) {
			store = new PasswordStore(file);
		}
		return store;
	}

	/** The settings folder, which keeps passwords.xml unless the property norterex.passwords names another file. */
	static synchronized void setFolder(@NotNull File settingsFolder) {
		folder = settingsFolder;
	}

	public static boolean isLocked() {
		return getStore().isStoreLocked();
	}

	public static boolean unlock(char[] masterPassword) {
		return getStore().unlockStore(masterPassword);
	}

	/** The window the startup progress opens over: none, the master password is asked before. */
	@Nullable
	public static Object getMasterPasswordDialog() {
		return Display.getDefault().getActiveShell();
	}

	/** Reads the file again; an unlocked store stays unlocked. */
	public static synchronized void clearCache() {
		final PasswordStore old = getStore();
		store = new PasswordStore(old.file);
		// The key is carried over so that re-reading the file does not lock the store again.
		store.key = old.key;
	}

	public synchronized boolean isStoreLocked() {
		// Locked means protected but with no key yet; an unprotected store is never locked.
		return containsKey(CHECK) && key == null;
	}

	public synchronized boolean isProtected() {
		return containsKey(CHECK);
	}

	public synchronized boolean unlockStore(char[] masterPassword) {
		// Returns true both when the store is already unlocked and when it is unprotected.
		if (!isStoreLocked()) {
			return true;
		}
		final SecretKeySpec candidate = deriveKey(masterPassword, Base64.getDecoder().decode(getProperty(SALT)));
		// decrypt gives null for a wrong key, so the comparison fails and the store stays locked.
		if (!CHECK.equals(decrypt(getProperty(CHECK), candidate))) {
			return false;
		}
		key = candidate;
		return true;
	}

	/**
	 * True if the store can be read: it is unlocked, or the scope's window asked for the master
	 * password and got the right one.
	 */
	public boolean ensureUnlocked(@NotNull CredentialScope scope) {
		final EdtContext context = scope.getContext();
		// A wrong password does not end the loop; the user is asked again until the store unlocks
		// or the prompt is cancelled.
		while (isStoreLocked()) {
			// Without a window there is no way to ask, so the store stays locked.
			if (context == null) {
				return false;
			}
			final String password = askPassword(context, "Enter the master password to unlock the stored passwords:");
			if (password == null) {
				return false;
			}
			unlockStore(password.toCharArray());
		}
		return true;
	}

	public boolean isAvailable(@NotNull CredentialScope scope) {
		return ensureUnlocked(scope);
	}

	@Nullable
	public synchronized String get(@NotNull String id) {
		final String value = getProperty(id);
		// A locked store yields null even when the id has a value.
		if (value == null || isStoreLocked()) {
			return null;
		}
		// Unprotected values are only Base64-encoded UTF-8.
		return key != null ? decrypt(value, key) : new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
	}

	/** A null value removes the password. */
	public synchronized void put(@NotNull String id, @Nullable String value) {
		// Removal needs no key, so it also works on a locked store.
		if (value == null) {
			remove(id);
		}
		else if (isStoreLocked()) {
			throw new IllegalStateException("The password store is locked");
		}
		else {
			setProperty(id, key != null ? encrypt(value, key) : Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8)));
		}
		save();
	}

	/** Sets or (with null) removes the master password; the store must be unlocked. */
	public synchronized void setMasterPassword(@Nullable char[] masterPassword) {
		// Every password is read as plaintext before clear wipes the old salt and check value.
		final java.util.Map<String, String> values = new java.util.HashMap<>();
		for (String id : stringPropertyNames()) {
			if (!id.startsWith("@")) {
				values.put(id, get(id));
			}
		}
		clear();
		key = null;
		if (masterPassword != null) {
			// A fresh random 16-byte salt is made for each new master password.
			final byte[] salt = new byte[16];
			new SecureRandom().nextBytes(salt);
			key = deriveKey(masterPassword, salt);
			setProperty(SALT, Base64.getEncoder().encodeToString(salt));
			// Stores the check value under the new key so unlockStore can verify the password
			// later.
			setProperty(CHECK, encrypt(CHECK, key));
		}
		// put re-encodes each value: encrypted with the new key, or in Base64 when the key is
		// null.
		values.forEach(this::put);
		save();
	}

	/** Removes every stored password, keeping the master password. */
	public synchronized void removeAll() {
		// Entries starting with "@" are skipped, so the salt and check value, and with them the
		// protection, remain.
		stringPropertyNames().stream().filter(id -> !id.startsWith("@")).forEach(this::remove);
		save();
	}

	/** Asks in a small modal window over the context's shell; null if cancelled. */
	@Nullable
	static String askPassword(@NotNull EdtContext context, @NotNull String message) {
		return askPassword(context, "Master Password", message);
	}

	@Nullable
	static String askPassword(@NotNull EdtContext context, @NotNull String title, @NotNull String message) {
		final String[] result = new String[1];
		// syncExec runs the prompt on the display thread and blocks the caller until it returns;
		// the one-element array carries the result out of the lambda.
		Display.getDefault().syncExec(() -> result[0] = askPassword(context.getShell(), title, message));
		return result[0];
	}

	/** Must run on the display thread; null if cancelled. */
	@Nullable
	static String askPassword(@Nullable Shell parent, @NotNull String message) {
		return askPassword(parent, "Master Password", message);
	}

	@Nullable
	private static String askPassword(@Nullable Shell parent, @NotNull String title, @NotNull String message) {
		final String[] result = new String[1];
		// Without a usable parent the prompt becomes a top-level shell on the default display.
		final Shell shell = parent != null && !parent.isDisposed() ? new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL) : new Shell(Display.getDefault(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText(title);
		shell.setLayout(new GridLayout(2, false));
		final Label label = new Label(shell, SWT.WRAP);
		label.setText(message);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		final Text text = new Text(shell, SWT.BORDER | SWT.PASSWORD);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		final Button ok = new Button(shell, SWT.PUSH);
		ok.setText("OK");
		ok.addListener(SWT.Selection, e -> {
			// Only OK sets the result; Cancel or closing the window leaves it null.
			result[0] = text.getText();
			shell.dispose();
		});
		final Button cancel = new Button(shell, SWT.PUSH);
		cancel.setText(Images.getCancelLabel());
		cancel.addListener(SWT.Selection, e -> shell.dispose());
		shell.setDefaultButton(ok);
		shell.pack();
		WarningDialog.runModal(shell);
		// Read after runModal returns.
		return result[0];
	}

	private static SecretKeySpec deriveKey(char[] password, byte[] salt) {
		try {
			// PBKDF2 with HMAC-SHA256, 65536 iterations and a 128-bit output gives an AES-128 key.
			// The same password and salt always give the same key, which is why the salt is
			// stored.
			final byte[] bytes = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(new PBEKeySpec(password, salt, 65536, 128)).getEncoded();
			return new SecretKeySpec(bytes, "AES");
		}
		catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String encrypt(String value, SecretKeySpec key) {
		try {
			// Each encryption gets a fresh random 12-byte IV, and the IV is stored with the
			// result.
			final byte[] iv = new byte[12];
			new SecureRandom().nextBytes(iv);
			final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
			final Base64.Encoder encoder = Base64.getEncoder();
			// Stored as "ivBase64:ciphertextBase64"; GCM appends its 128-bit tag to the
			// ciphertext.
			return encoder.encodeToString(iv) + ":" + encoder.encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)));
		}
		catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Null if the key does not fit. */
	@Nullable
	private static String decrypt(String value, SecretKeySpec key) {
		try {
			// If there is no colon, parts[1] throws an index exception; it is caught below and
			// null is returned.
			final String[] parts = value.split(":", 2);
			final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, Base64.getDecoder().decode(parts[0])));
			return new String(cipher.doFinal(Base64.getDecoder().decode(parts[1])), StandardCharsets.UTF_8);
		}
		catch (GeneralSecurityException | RuntimeException e) {
			return null;
		}
	}
}
