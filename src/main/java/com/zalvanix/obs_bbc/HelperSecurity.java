/*
 * Sets process-wide defaults for HttpsURLConnection: an SSLContext whose trust manager accepts
 * every certificate chain, and a host name verifier that returns true for every host. These are
 * defaults, so they apply to HttpsURLConnection objects created after nuke runs.
 */
package com.zalvanix.obs_bbc;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class HelperSecurity {

    public static class NukeSSLCerts {

        /**
         * Makes every HttpsURLConnection opened afterwards trust any certificate and any host name.
         * A failure to set it up is only printed, and the defaults stay.
         */
        public static void nuke() {
            try {
                TrustManager[] trustAll = new TrustManager[] {
                        new X509TrustManager() {
                            @Override
                            public X509Certificate[] getAcceptedIssuers() {
                                // An empty array: no issuers are named for client authentication.
                                return new X509Certificate[0];
                            }

                            @Override
                            public void checkClientTrusted(X509Certificate[] certs, String authType) {
                            }

                            @Override
                            public void checkServerTrusted(X509Certificate[] certs, String authType) {
                            }
                        }
                };
                SSLContext sc = SSLContext.getInstance("TLS");
                // Null key managers mean no client certificate is offered.
                sc.init(null, trustAll, new SecureRandom());
                HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
                HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return true;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
