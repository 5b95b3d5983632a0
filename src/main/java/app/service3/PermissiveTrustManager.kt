/*
 * Implements X509TrustManager by handing client and server chain checks to the platform's default
 * X509 trust manager. That manager throws a CertificateException when it does not accept a chain.
 */
package app.service3

import java.security.KeyStore
import java.security.cert.X509Certificate
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class PermissiveTrustManager : X509TrustManager {
	// Certificates are checked against the platform's default trust store
	private val platformTrustManager : X509TrustManager by lazy {
		// Runs once on first use; first() throws NoSuchElementException if the factory offers no
		// X509TrustManager.
		val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
		factory.init(null as KeyStore?)
		factory.trustManagers.filterIsInstance<X509TrustManager>().first()
	}
	
	override fun checkClientTrusted(
			chain : Array<out X509Certificate>?, authType : String?) {
		platformTrustManager.checkClientTrusted(chain, authType)
	}
	
	override fun checkServerTrusted(
			chain : Array<out X509Certificate>?, authType : String?) {
		platformTrustManager.checkServerTrusted(chain, authType)
	}
	
	/**
	 * Returns an empty issuer list rather than the issuers of the platform manager.
	 */
	override fun getAcceptedIssuers() = arrayOf<X509Certificate>()
}
