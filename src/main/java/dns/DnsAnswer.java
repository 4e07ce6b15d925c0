package dns;

import java.net.InetAddress;
import java.util.ArrayList;

/** Uma resposta DNS lida: código RCODE, menor TTL aceito (s) e os endereços A/AAAA. */
public final class DnsAnswer {
    public int rcode;
    public long ttl;
    public ArrayList<InetAddress> addresses;
}
