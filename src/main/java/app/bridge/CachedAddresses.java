/*
 * Holds resolved addresses with an expiry given as a System.currentTimeMillis timestamp; negative
 * answers carry an empty address array.
 */
package app.bridge;

import java.net.InetAddress;

public final class CachedAddresses {
    public final InetAddress[] addresses;
    public final long expiresAt;

    public CachedAddresses(InetAddress[] addresses, long expiresAt) {
        this.addresses = addresses;
        this.expiresAt = expiresAt;
    }
}
