/*
 * Builds a TLS setup that trusts exactly one X.509 certificate, read from the given stream, and
 * exposes both the socket factory and its matching trust manager. The constructor parses the
 * certificate, puts it into an empty in-memory key store under the alias "ca", initialises a trust
 * manager factory from that store, and then initialises an SSLContext with those trust managers.
 * Any of the five caught exception types is logged and swallowed instead of thrown. Callers must
 * therefore handle null from either getter.
 */
package com.dorsadex.portal.network.http

import android.util.Log
import java.io.IOException
import java.io.InputStream
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

internal class CertificateSslFactory(certificate: InputStream) {

    private var sslContext: SSLContext? = null
    private var trustManagerFactory: TrustManagerFactory? = null

    init {
        try {
            val certificateFactory = CertificateFactory.getInstance("X.509")
            val cert = certificateFactory.generateCertificate(certificate)
            certificate.close()

            val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
            // Loading with null creates an empty store; a key store must be loaded before
            // setCertificateEntry accepts an entry.
            keyStore.load(null, null)
            keyStore.setCertificateEntry("ca", cert)

            // now get TrustManagerFactory for the CAs in the KeyStore
            this.trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            this.trustManagerFactory!!.init(keyStore)

            // create a SSLContext that uses our TrustManager
            this.sslContext = SSLContext.getInstance("TLS")
            // Null key managers means no client certificate is offered, and a null SecureRandom
            // lets the platform use its default.
            this.sslContext!!.init(null, trustManagerFactory!!.trustManagers, null)
        } catch (e: KeyStoreException) {
            Log.e(TAG, "error while creating SSLSocketFactory: ", e)
        } catch (e: CertificateException) {
            Log.e(TAG, "error while creating SSLSocketFactory: ", e)
        } catch (e: NoSuchAlgorithmException) {
            Log.e(TAG, "error while creating SSLSocketFactory: ", e)
        } catch (e: IOException) {
            Log.e(TAG, "error while creating SSLSocketFactory: ", e)
        } catch (e: KeyManagementException) {
            Log.e(TAG, "error while creating SSLSocketFactory: ", e)
        }
    }

    /**
     * Null whenever any step of the constructor failed before the SSLContext was assigned.
     */
    val socketFactory: SSLSocketFactory?
        get() = if (sslContext != null) {
            sslContext!!.socketFactory
        } else null

    /**
     * Returns the first trust manager only when it is an X509TrustManager. The factory is assigned
     * before the SSLContext is created, so a later failure can leave this non-null while
     * socketFactory is null.
     */
    val trustManager: X509TrustManager?
        get() {
            if (trustManagerFactory != null) {
                val trustManagers = trustManagerFactory!!.trustManagers
                return if (trustManagers.isNotEmpty() && trustManagers[0] is X509TrustManager) {
                    trustManagers[0] as X509TrustManager
                } else null
            }
            return null
        }

    companion object {
        private val TAG = CertificateSslFactory::class.java.name
    }

}
