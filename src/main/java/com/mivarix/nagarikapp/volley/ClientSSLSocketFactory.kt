/*
 * Wraps one SSLSocketFactory taken from a TLS SSLContext and passes every SSLSocketFactory call to
 * it unchanged. Callers therefore get that context's cipher suites and sockets. The context is
 * built once per instance, when the property is initialised during construction.
 */
package com.mivarix.nagarikapp.volley

import java.net.InetAddress
import java.net.Socket
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory

/**
 * The request queue's socket factory: the sockets of a TLS SSLContext with the platform's default
 * keys and trust. Creating it may throw KeyManagementException or NoSuchAlgorithmException.
 */
class ClientSSLSocketFactory : SSLSocketFactory() {
    /**
     * Held for the life of the instance; each override below returns this factory's result as is,
     * so no socket option or host check is added at this level.
     */
    private val delegate: SSLSocketFactory =
        SSLContext.getInstance("TLS").apply { init(null, null, null) }.socketFactory

    override fun getDefaultCipherSuites(): Array<String> = delegate.defaultCipherSuites
    override fun getSupportedCipherSuites(): Array<String> = delegate.supportedCipherSuites
    override fun createSocket(): Socket = delegate.createSocket()
    /**
     * Layers TLS over socket s, which is already connected; autoClose decides whether closing the
     * TLS socket also closes s.
     */
    override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean): Socket =
        delegate.createSocket(s, host, port, autoClose)
    override fun createSocket(host: String, port: Int): Socket = delegate.createSocket(host, port)
    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int): Socket =
        delegate.createSocket(host, port, localHost, localPort)
    override fun createSocket(host: InetAddress, port: Int): Socket = delegate.createSocket(host, port)
    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int): Socket =
        delegate.createSocket(address, port, localAddress, localPort)
}
