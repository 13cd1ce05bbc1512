/*
 * An SSLSocketFactory that runs TLS through a Bouncy Castle TlsClientProtocol over a plain socket
 * and returns a TlsSocket. Only the layered createSocket(Socket, host, port, autoClose) builds a
 * socket; every other factory method and both cipher-suite queries return null. The static block
 * registers the BC provider if none is present. getInstance creates one shared factory on its
 * first call, and every protocol it builds shares that factory's SecureRandom.
 */
package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.security.Security;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.bouncycastle.crypto.tls.TlsClientProtocol;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class TlsSocketFactory extends SSLSocketFactory {

   static TlsSocketFactory instance;
   SecureRandom random;


   static {
      // Registered only when no provider named BC is present.
      if (Security.getProvider("BC") == null) {
         Security.addProvider(new BouncyCastleProvider());
      }

   }

   SSLSocket createTlsSocket(String host, TlsClientProtocol protocol, byte unused) {
      TlsSocket socket = new TlsSocket(this, protocol, host);
      return socket;
   }

   TlsSocketFactory() {
      this.random = new SecureRandom();
   }

   public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
      // A null socket is replaced by a new one, and an unconnected socket is connected to host and
      // port. autoClose is not used.
      if (null == socket) {
         socket = new Socket();
      }

      if (!socket.isConnected()) {
         socket.connect(new InetSocketAddress(host, port));
      }

      // Wraps the socket's raw streams, so the TLS layer reads and writes directly over the
      // connection.
      TlsClientProtocol protocol = new TlsClientProtocol(socket.getInputStream(), socket.getOutputStream(), this.random);
      return this.createTlsSocket(host, protocol, (byte)13);
   }

   public String[] getSupportedCipherSuites() {
      return null;
   }

   public Socket createSocket(InetAddress address, int port) throws IOException {
      return null;
   }

   public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
      return null;
   }

   public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
      return null;
   }

   public String[] getDefaultCipherSuites() {
      return null;
   }

   public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException, UnknownHostException {
      return null;
   }

   public static TlsSocketFactory getInstance(int unused) {
      // Created lazily on the first call and reused afterwards.
      if(null == instance) {
         instance = new TlsSocketFactory();
      }

      return instance;
   }

}
