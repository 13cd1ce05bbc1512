/*
 * Adapts the SSLSocket interface onto a Bouncy Castle client protocol: startHandshake, both
 * streams and close go straight to the protocol, and getSession wraps this socket in a
 * SessionStub. The socket is fixed as a client with no client authentication and with session
 * creation on. Its setters accept only those values and throw UnsupportedOperationException
 * otherwise. Cipher suite and protocol lists are not kept, so their getters return null and their
 * setters always throw.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.Certificate;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.bouncycastle.crypto.tls.TlsClientProtocol;

/**
 * An SSLSocket over a Bouncy Castle TLS client protocol that runs on an already connected
 * socket (TlsSocketFactory.createSocket). The handshake sends SNI for host (SniTlsClient) and
 * ServerAuthentication stores the server's certificates in peerCertificates.
 */
public class TlsSocket extends SSLSocket {

	final TlsSocketFactory factory;
	final TlsClientProtocol protocol;
	final String host;
	/**
	 * Null until the handshake's server authentication stores the server's chain here.
	 */
	Certificate[] peerCertificates;

	TlsSocket(TlsSocketFactory factory, TlsClientProtocol protocol, String host) {
		this.factory = factory;
		this.protocol = protocol;
		this.host = host;
	}

	@Override
	public void startHandshake() throws IOException {
		// A new SniTlsClient is made on each call and given this socket, so it can read host and
		// store peerCertificates.
		this.protocol.connect(new SniTlsClient(this));
	}

	@Override
	public InputStream getInputStream() throws IOException {
		// These are the protocol's application-data streams, so reads are decrypted and writes
		// encrypted, rather than the connected socket's raw streams.
		return this.protocol.getInputStream();
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		return this.protocol.getOutputStream();
	}

	@Override
	public synchronized void close() throws IOException {
		this.protocol.close();
	}

	@Override
	public SSLSession getSession() {
		// A new stub on every call, built over this socket.
		return new SessionStub(this);
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return null;
	}

	@Override
	public String[] getEnabledCipherSuites() {
		return null;
	}

	@Override
	public void setEnabledCipherSuites(String[] suites) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String[] getSupportedProtocols() {
		return null;
	}

	@Override
	public String[] getEnabledProtocols() {
		return null;
	}

	@Override
	public void setEnabledProtocols(String[] protocols) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void addHandshakeCompletedListener(HandshakeCompletedListener listener) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void removeHandshakeCompletedListener(HandshakeCompletedListener listener) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setUseClientMode(boolean mode) {
		// Passing true is accepted and does nothing, matching getUseClientMode.
		if (!mode) {
			throw new UnsupportedOperationException();
		}
	}

	@Override
	public boolean getUseClientMode() {
		return true;
	}

	// The client never offers a certificate, so client authentication stays off.
	@Override
	public void setNeedClientAuth(boolean need) {
		if (need) {
			throw new UnsupportedOperationException();
		}
	}

	@Override
	public boolean getNeedClientAuth() {
		return false;
	}

	@Override
	public void setWantClientAuth(boolean want) {
		if (want) {
			throw new UnsupportedOperationException();
		}
	}

	@Override
	public boolean getWantClientAuth() {
		return false;
	}

	@Override
	public void setEnableSessionCreation(boolean flag) {
		if (!flag) {
			throw new UnsupportedOperationException();
		}
	}

	@Override
	public boolean getEnableSessionCreation() {
		return true;
	}
}
