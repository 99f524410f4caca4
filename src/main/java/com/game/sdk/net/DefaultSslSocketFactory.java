/*
 * Supplies TLS sockets to the Apache HTTP client connection layer. One SSLContext is built on
 * first use and shared by both createSocket methods; it is initialised with null key managers,
 * trust managers and random source, so the JSSE provider defaults apply. connectSocket takes a
 * given or new socket, optionally binds it locally, then connects using the timeouts from the
 * parameters. The layered createSocket instead wraps a socket that is already connected. Both check
 * that the server's certificate was issued for the host asked for, and throw an SSLException if not.
 */
package com.game.sdk.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class DefaultSslSocketFactory implements LayeredSocketFactory {
	private static final X509HostnameVerifier HOSTNAME_VERIFIER = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
	private SSLContext sslContext = null;

	public DefaultSslSocketFactory() {

	}

	private static SSLContext createDefaultContext() throws IOException {
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, (TrustManager[]) null, null);
			return context;
		} catch (Exception e) {
			// Failures such as a missing TLS provider surface as an IOException that keeps only
			// the original message.
			throw new IOException(e.getMessage());
		}
	}

	private SSLContext getSslContext() throws IOException {
		if (this.sslContext == null) {
			this.sslContext = createDefaultContext();
		}
		return this.sslContext;
	}

	/**
	 * Connect to the specified host and return a connected {@link Socket
	 * socket}.
	 * 
	 * @return the connected socket
	 */
	public Socket connectSocket(Socket socket, String host, int port,
			InetAddress localAddress, int localPort, HttpParams params)
			throws IOException, UnknownHostException, ConnectTimeoutException {

		int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
		int soTimeout = HttpConnectionParams.getSoTimeout(params);

		InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
		// A caller-supplied socket must already be an SSLSocket, otherwise this cast throws
		// ClassCastException.
		SSLSocket sslsock = (SSLSocket) ((socket != null) ? socket
				: createSocket());

		// Binding happens only when a local address or a positive port is given, and a negative
		// port becomes 0 so the system picks one. Example: an address with port -1 binds to that
		// address on an ephemeral port, while a null address with port -1 skips binding.
		if ((localAddress != null) || (localPort > 0)) {
			if (localPort < 0) {
				localPort = 0;
			}
			InetSocketAddress isa = new InetSocketAddress(localAddress,
					localPort);
			sslsock.bind(isa);
		}

		// A connect or read timeout of 0 from the parameters means waiting indefinitely.
		sslsock.connect(remoteAddress, connTimeout);
		sslsock.setSoTimeout(soTimeout);
		HOSTNAME_VERIFIER.verify(host, sslsock);
		return sslsock;

	}

	public Socket createSocket() throws IOException {
		return getSslContext().getSocketFactory().createSocket();
	}

	/**
	 * Checks whether two instances are equal by comparing their classes.
	 */
	@Override
	public boolean equals(Object obj) {
		return ((obj != null) && (obj.getClass().equals(DefaultSslSocketFactory.class)));
	}

	/**
	 * Obtains a hash code for this instance. Since <code>equals</code> compares
	 * the classes, return the class' hash code.
	 */
	@Override
	public int hashCode() {
		return DefaultSslSocketFactory.class.hashCode();
	}

	/**
	 * Creates a secure socket layered on top of an existing socket.
	 */
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException, UnknownHostException {
		SSLSocket sslSocket = (SSLSocket) getSslContext().getSocketFactory().createSocket(socket, host,
				port, autoClose);
		HOSTNAME_VERIFIER.verify(host, sslSocket);
		return sslSocket;
	}

	public boolean isSecure(Socket socket) throws IllegalArgumentException {
		return true;
	}
}
