/*
 * Opens a client key store file with one password and returns the first X509 key manager built
 * from it, so it can serve as the client certificate of an SSL connection.
 */
package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.X509KeyManager;

import lombok.SneakyThrows;

/**
 * Loads the client certificate of a PKCS#12 (or .jks) key store file.
 */
final class KeyStoreLoader {
	private KeyStoreLoader() {
	}

	@SneakyThrows
	static X509KeyManager loadKeyManager(File file, String password) {
		// A null password becomes an empty array, and the same array both opens the store and
		// unlocks its keys.
		final char[] secret = password != null ? password.toCharArray() : new char[0];
		// The suffix check is case-sensitive: "a.jks" loads as JKS, while "a.JKS" or "a.p12" load
		// as PKCS12.
		final KeyStore store = KeyStore.getInstance(file.getName().endsWith(".jks") ? "JKS" : "PKCS12");
		try (InputStream in = new FileInputStream(file)) {
			store.load(in, secret);
		}
		final KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(store, secret);
		for (KeyManager manager : factory.getKeyManagers()) {
			if (manager instanceof X509KeyManager) {
				return (X509KeyManager) manager;
			}
		}
		// Thrown undeclared through @SneakyThrows, like any checked exception from loading or
		// factory setup.
		throw new java.io.IOException("No client key in " + file);
	}
}
