/*
 * Converts the server's chain from Bouncy Castle's ASN.1 form into JDK X.509 certificates and runs
 * it through the platform trust managers. Only when all of them accept does it store the chain on
 * the object two levels out. Failures reach the handshake as IOException.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.bouncycastle.crypto.tls.Certificate;
import org.bouncycastle.crypto.tls.CertificateRequest;
import org.bouncycastle.crypto.tls.TlsAuthentication;
import org.bouncycastle.crypto.tls.TlsCredentials;

/**
 * Checks the server's chain against the default trust store and keeps it as the socket's peer
 * certificates. The client sends no certificate of its own.
 */
class ServerAuthentication implements TlsAuthentication {

	final SniTlsClient outer;

	ServerAuthentication(SniTlsClient outer) {
		this.outer = outer;
	}

	@Override
	public void notifyServerCertificate(Certificate serverCertificate) throws IOException {
		try {
			CertificateFactory factory = CertificateFactory.getInstance("X.509");
			org.bouncycastle.asn1.x509.Certificate[] list = serverCertificate.getCertificateList();
			X509Certificate[] chain = new X509Certificate[list.length];
			// Round-trips each entry through its DER encoding, keeping the server's order.
			for (int i = 0; i < list.length; i++) {
				chain[i] = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(list[i].getEncoded()));
			}
			TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore selects the JDK's default trust anchors.
			trust.init((KeyStore) null);
			for (TrustManager manager : trust.getTrustManagers()) {
				// Any X509 manager that rejects the chain throws; the auth type passed is the
				// literal UNKNOWN.
				if (manager instanceof X509TrustManager) {
					((X509TrustManager) manager).checkServerTrusted(chain, "UNKNOWN");
				}
			}
			this.outer.outer.peerCertificates = chain;
		} catch (GeneralSecurityException e) {
			// The interface allows only IOException, so security errors are wrapped.
			throw new IOException(e);
		}
	}

	@Override
	public TlsCredentials getClientCredentials(CertificateRequest request) throws IOException {
		// Null answers a certificate request with no client certificate.
		return null;
	}
}
