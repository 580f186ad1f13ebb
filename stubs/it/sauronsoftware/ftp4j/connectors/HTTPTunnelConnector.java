package it.sauronsoftware.ftp4j.connectors;

/**
 * Stand-in for ftp4j's HTTPTunnelConnector (ftp4j is not served): the HTTP proxy that FTPClient
 * tunnels its connections through with CONNECT.
 */
public class HTTPTunnelConnector {
	private final String proxyHost;
	private final int proxyPort;

	public HTTPTunnelConnector(String proxyHost, int proxyPort) {
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
	}

	public String getProxyHost() {
		return proxyHost;
	}

	public int getProxyPort() {
		return proxyPort;
	}
}
