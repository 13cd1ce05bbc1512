/*
 * Supplies a Bouncy Castle TLS client that adds a server_name extension naming the owning
 * TlsSocket's host. It hands server authentication to a new ServerAuthentication built from this
 * client. getClientExtensions keeps whatever the parent class offers and adds entry 0.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import org.bouncycastle.crypto.tls.DefaultTlsClient;
import org.bouncycastle.crypto.tls.TlsAuthentication;

class SniTlsClient extends DefaultTlsClient {

	static CacheGroupLoader tlsContext;

	final TlsSocket outer;

	@Override
	public TlsAuthentication getAuthentication() throws IOException {
		return new ServerAuthentication(this);
	}

	SniTlsClient(final TlsSocket outer) {
		this.outer = outer;
	}

	@Override
	public Hashtable getClientExtensions() throws IOException {
		Hashtable extensions = super.getClientExtensions();

		// The parent may return null, so a fresh table is made and the extension can still be
		// added.
		if(null == extensions) {
			extensions = new Hashtable();
		}

		// server_name extension (type 0) holding a single host name entry
		byte[] host = this.outer.host.getBytes();
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(buffer);
		// The list length counts one type byte, two length bytes and the name: for a 3-byte host
		// it writes 6.
		out.writeShort(host.length + 3);
		out.writeByte(0);
		out.writeShort(host.length);
		out.write(host);
		out.close();
		// Extension type 0 is the key, so any server_name entry the parent table held is replaced.
		extensions.put(0, buffer.toByteArray());
		return extensions;
	}

	public static PriorityLevel[] cipherSuites(int unused) {
		return new PriorityLevel[] {PriorityLevel.SECOND, PriorityLevel.DEFAULT, PriorityLevel.UNSET, PriorityLevel.FIRST};
	}
}
