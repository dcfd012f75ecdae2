/*
 * Validates and holds everything needed to reach one HTTP endpoint: a URL built from host and
 * port, plus DNS, socket factories, TLS verifier and pinner, proxy settings, protocols and
 * connection specs. The constructor derives the URL scheme from whether a TLS socket factory is
 * given, checks each required argument, and stores the rest, which may be null. equals, hashCode
 * and equalsExceptHost compare the same set of fields, so equal addresses always hash alike.
 */
package app.core;

import java.net.Proxy;
import java.net.ProxySelector;
import java.util.List;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public final class Address2 {
    public final CertificatePinner certificatePinner;
    public final List<ConnectionSpec> connectionSpecs;
    public final Dns dns;
    public final HostnameVerifier hostnameVerifier;
    public final Authenticator proxyAuthenticator;
    /**
     * May be null; no check is made in the constructor, and toString then shows proxySelector
     * instead.
     */
    public final Proxy proxy;
    public final ProxySelector proxySelector;
    public final List<Protocol> protocols;
    public final SocketFactory socketFactory;
    public final SSLSocketFactory sslSocketFactory;
    public final HttpUrl url;

    /**
     * Throws on the first failure: NullPointerException for a missing host, dns, socketFactory,
     * proxyAuthenticator, protocols, connectionSpecs or proxySelector, and
     * IllegalArgumentException for a rejected host or port.
     */
    public Address2(String uriHost, int uriPort, Dns dns, SocketFactory socketFactory, SSLSocketFactory sslSocketFactory, HostnameVerifier hostnameVerifier, CertificatePinner certificatePinner, Authenticator proxyAuthenticator, Proxy proxy, List<Protocol> protocols, List<ConnectionSpec> connectionSpecs, ProxySelector proxySelector) {
        String str;
        HttpUrl.UrlBuilder urlBuilder = new HttpUrl.UrlBuilder();
        // The scheme follows from the TLS factory alone: a non-null sslSocketFactory yields https,
        // otherwise http; the port plays no part in choosing it.
        if (sslSocketFactory != null) {
            str = "https";
        } else {
            str = "http";
        }
        if (str.equalsIgnoreCase("http")) {
            urlBuilder.scheme = "http";
        } else if (str.equalsIgnoreCase("https")) {
            urlBuilder.scheme = "https";
        } else {
            throw new IllegalArgumentException("unexpected scheme: " + str);
        }
        if (uriHost == null) {
            throw new NullPointerException("host == null");
        }
        // The host is percent-decoded over its full length and the result passed to
        // HttpHelper.dispatch; a null result rejects it, and the message quotes the raw uriHost,
        // not the decoded form.
        String decodeHostname = (String) HttpHelper.dispatch(new Object[]{HttpUrl.percentDecode(uriHost, 0, uriHost.length(), false)}, 537167090, -537167089, (int) System.currentTimeMillis());
        if (decodeHostname == null) {
            throw new IllegalArgumentException("unexpected host: " + uriHost);
        }
        urlBuilder.host = decodeHostname;
        // Only 1 to 65535 pass: 443 is kept, while 0, -1 and 65536 throw.
        if (uriPort <= 0 || uriPort > 65535) {
            throw new IllegalArgumentException("unexpected port: " + uriPort);
        }
        urlBuilder.port = uriPort;
        // The URL is built before the remaining null checks, so a bad host or port is reported
        // even when later arguments are also missing.
        this.url = urlBuilder.build();
        if (dns == null) {
            throw new NullPointerException("dns == null");
        }
        this.dns = dns;
        if (socketFactory == null) {
            throw new NullPointerException("socketFactory == null");
        }
        this.socketFactory = socketFactory;
        if (proxyAuthenticator == null) {
            throw new NullPointerException("proxyAuthenticator == null");
        }
        this.proxyAuthenticator = proxyAuthenticator;
        if (protocols == null) {
            throw new NullPointerException("protocols == null");
        }
        // The stored list is whatever dispatch returns for the given list; connectionSpecs below
        // goes through the same call.
        this.protocols = (List) HttpHelper.dispatch(new Object[]{protocols}, -1794779481, 1794779486, (int) System.currentTimeMillis());
        if (connectionSpecs == null) {
            throw new NullPointerException("connectionSpecs == null");
        }
        this.connectionSpecs = (List) HttpHelper.dispatch(new Object[]{connectionSpecs}, -1794779481, 1794779486, (int) System.currentTimeMillis());
        if (proxySelector == null) {
            throw new NullPointerException("proxySelector == null");
        }
        this.proxySelector = proxySelector;
        this.proxy = proxy;
        this.sslSocketFactory = sslSocketFactory;
        this.hostnameVerifier = hostnameVerifier;
        this.certificatePinner = certificatePinner;
    }

    @Override
    public final boolean equals(Object obj) {
        // Equal means the full URLs match and every other setting matches per equalsExceptHost, so
        // the port is checked both inside the URL and explicitly.
        return (obj instanceof Address2) && this.url.equals(((Address2) obj).url) && equalsExceptHost((Address2) obj);
    }

    @Override
    public final int hashCode() {
        int i;
        int i2;
        int i3;
        // A 31-multiplier fold seeded with 17 (17 * 31 = 527 added to the URL hash); nullable
        // fields add 0 when null. With a URL hash of 1, the first step gives (1 + 527) * 31 =
        // 16368 before the dns hash is added; int overflow simply wraps.
        int hashCode = ((((((((((((this.url.hashCode() + 527) * 31) + this.dns.hashCode()) * 31) + this.proxyAuthenticator.hashCode()) * 31) + this.protocols.hashCode()) * 31) + this.connectionSpecs.hashCode()) * 31) + this.proxySelector.hashCode()) * 31) + (this.proxy != null ? this.proxy.hashCode() : 0);
        if (this.sslSocketFactory != null) {
            i = this.sslSocketFactory.hashCode();
        } else {
            i = 0;
        }
        int i6 = (hashCode * 31) + i;
        if (this.hostnameVerifier != null) {
            i2 = this.hostnameVerifier.hashCode();
        } else {
            i2 = 0;
        }
        int i7 = (i6 * 31) + i2;
        if (this.certificatePinner != null) {
            i3 = this.certificatePinner.hashCode();
        } else {
            i3 = 0;
        }
        return (i7 * 31) + i3;
    }

    /**
     * Ignores the URL apart from its port, so the same configuration on another host with the same
     * port matches; the scheme is still covered through sslSocketFactory. The four nullable fields
     * go through HttpHelper.equal instead of equals().
     */
    final boolean equalsExceptHost(Address2 address2) {
        return this.dns.equals(address2.dns) && this.proxyAuthenticator.equals(address2.proxyAuthenticator) && this.protocols.equals(address2.protocols) && this.connectionSpecs.equals(address2.connectionSpecs) && this.proxySelector.equals(address2.proxySelector) && HttpHelper.equal(this.proxy, address2.proxy) && HttpHelper.equal(this.sslSocketFactory, address2.sslSocketFactory) && HttpHelper.equal(this.hostnameVerifier, address2.hostnameVerifier) && HttpHelper.equal(this.certificatePinner, address2.certificatePinner) && this.url.port == address2.url.port;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // Only host and port are printed, not the scheme.
        sb.append("Address{").append(this.url.host).append(":").append(this.url.port);
        if (this.proxy != null) {
            sb.append(", proxy=").append(this.proxy);
        } else {
            sb.append(", proxySelector=").append(this.proxySelector);
        }
        sb.append("}");
        return sb.toString();
    }
}
