/*
 * Builds a new value for a given key on each apply call. Kinds 1 and above wrap the platform
 * default HttpsURLConnection socket factory or hostname verifier, read at the time of the call.
 */
package app.bridge;

import java.util.function.Function;

import javax.net.ssl.HttpsURLConnection;

// fabrica por tipo: 0 = novo Object por chave, 1 = SSLSocketFactory para o host, outro = HostnameVerifier para o host
public final class ValueFactory implements Function {
    public final int kind;

    public ValueFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object key) {
        switch (kind) {
            case 0:
                return new Object();
            case 1:
                // Every kind other than 0 casts the key to String, so a non-String key throws
                // ClassCastException.
                return new SniSocketFactory((String) key, HttpsURLConnection.getDefaultSSLSocketFactory());
            default:
                return new HostOverrideVerifier(HttpsURLConnection.getDefaultHostnameVerifier(), (String) key);
        }
    }
}
