package app.bridge;

import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import dns.DnsAnswer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Resolução de nomes por DNS-over-HTTPS: consulta vários servidores em paralelo,
 * guarda o resultado em cache e recai no DNS do sistema quando o DoH falha.
 */
public final class DnsResolver {
  public static volatile DnsResolver INSTANCE;
  public static boolean initialized;

  public static final InetAddress[] NO_ADDRESSES = new InetAddress[0];

  /**
   * Keyed by the lower-cased host.
   */
  public final ConcurrentHashMap<String, CachedAddresses> cache =
      new ConcurrentHashMap<>();
  // Um objeto de trava por host, para não repetir a mesma consulta em paralelo.
  public final ConcurrentHashMap<String, Object> inFlight =
      new ConcurrentHashMap<>();
  public final ExecutorService executor =
      Executors.newCachedThreadPool(new NamedThreadFactory(1));
  public final app.media.MediaDispatcher lookupHook = new app.media.MediaDispatcher(12);
  public final app.media.MediaDispatcher systemLookup = new app.media.MediaDispatcher(13);
  // dohAnswers = respondido pelo DoH · staleAnswers = DoH falhou e foi usada a entrada vencida do cache
  public final AtomicInteger dohAnswers = new AtomicInteger();
  public final AtomicInteger staleAnswers = new AtomicInteger();
  // Consultas feitas ao DNS do sistema.
  public final AtomicInteger systemLookups = new AtomicInteger();

  public volatile ArrayList<DohServer> servers;
  public volatile boolean enabled = true;
  public volatile SharedPreferences prefs;
  public volatile long lastProbe;
  /** Disjuntor: até quando o DoH é ignorado (System.currentTimeMillis(); 0 = não). */
  public volatile long downUntil;
  static final long BACKOFF_MS = 3 * 60 * 1000L;

  public static final String[][] DEFAULT_SERVERS = {
    {"Cloudflare", "https://1.1.1.1/dns-query"},
    {"Cloudflare", "https://1.0.0.1/dns-query"},
    {"Google", "https://8.8.8.8/dns-query"},
    {"Google", "https://8.8.4.4/dns-query"},
    {"Quad9", "https://9.9.9.9/dns-query"},
    {"Quad9", "https://149.112.112.112/dns-query"},
    {"AdGuard", "https://94.140.14.140/dns-query"},
    {"DNS.SB", "https://185.222.222.222/dns-query"}
  };

  public DnsResolver(ArrayList<DohServer> servers) {
    this.servers = servers;
  }

  public static DnsResolver getInstance() {
    if (INSTANCE == null) {
      synchronized (DnsResolver.class) {
        // Double-checked with a volatile field, so the default eight servers are built once.
        if (INSTANCE == null) {
          ArrayList<DohServer> list = new ArrayList<DohServer>();
          for (String[] s : DEFAULT_SERVERS) list.add(new DohServer(s[0], s[1]));
          INSTANCE = new DnsResolver(list);
        }
      }
    }
    return INSTANCE;
  }

  public static boolean isIpLiteral(String host) {
    if (host == null || host.isEmpty()) return false;
    // host com ':' ou '[' é literal de IPv6
    if (host.indexOf(':') >= 0 || host.startsWith("[")) return true;
    return host.matches("\\d{1,3}(\\.\\d{1,3}){3}");
  }

  public final InetAddress[] resolve(String host) throws UnknownHostException {
    // Locale.ROOT keeps lower-casing independent of the device language.
    String name = host.toLowerCase(Locale.ROOT);
    // Literals, localhost and a disabled resolver go straight to the system resolver without
    // touching any counter.
    if (isIpLiteral(name) || !enabled || "localhost".equals(name)) {
      systemLookup.getClass();
      return InetAddress.getAllByName(host);
    }
    // Entrada vigente com endereços responde direto; vigente e vazia vai ao DNS do sistema.
    CachedAddresses cached = cache.get(name);
    long now = System.currentTimeMillis();
    if (cached != null && now < cached.expiresAt && cached.addresses.length > 0) {
      return cached.addresses;
    }
    if (cached != null && now < cached.expiresAt) {
      return resolveSystem(host);
    }
    Object lock = inFlight.computeIfAbsent(name, k -> new Object());
    synchronized (lock) {
      // Rechecked under the per-host lock because another thread may have filled the cache while
      // this one waited.
      cached = cache.get(name);
      now = System.currentTimeMillis();
      if (cached != null && now < cached.expiresAt && cached.addresses.length > 0) {
        return cached.addresses;
      }
      if (cached != null && now < cached.expiresAt) {
        return resolveSystem(host);
      }
      // Disjuntor: com o DoH marcado como fora, não consulta os servidores;
      // no máximo a cada 20 s dispara uma sonda em segundo plano.
      boolean down = now < downUntil;
      if (down) {
        long probeTime = System.currentTimeMillis();
        if (probeTime - lastProbe >= 20000) {
          lastProbe = probeTime;
          executor.execute(new DispatchTask(this, name, 7));
        }
      }
      // While the breaker is open, DoH is skipped and the stale entry or the system resolver
      // answers.
      CachedAddresses fresh = down ? null : resolveViaDoh(name);
      if (fresh != null && fresh.addresses.length == 0) {
        // DoH respondeu sem endereços: guarda a resposta e usa o DNS do sistema.
        cache.put(name, fresh);
        return resolveSystem(host);
      }
      if (fresh != null) {
        cache.put(name, fresh);
        dohAnswers.incrementAndGet();
        return fresh.addresses;
      }
      // DoH falhou: a entrada antiga ainda serve por até 1 dia depois de vencer.
      if (cached != null && cached.addresses.length > 0
          && now - cached.expiresAt < 24 * 60 * 60 * 1000L) {
        staleAnswers.incrementAndGet();
        return cached.addresses;
      }
    }
    return resolveSystem(host);
  }

  public final InetAddress[] resolveSystem(String host) throws UnknownHostException {
    systemLookup.getClass();
    InetAddress[] addresses = InetAddress.getAllByName(host);
    systemLookups.incrementAndGet();
    return addresses;
  }

  public final CachedAddresses resolveViaDoh(String host) {
    ArrayList<DohServer> snapshot = servers;
    if (snapshot.isEmpty()) return null;
    // Only an A query is sent, so cached entries never hold AAAA results from this path.
    final byte[] query = buildQuery(host, 1); // A
    final AtomicReference<CachedAddresses> good = new AtomicReference<>();
    final AtomicReference<CachedAddresses> empty = new AtomicReference<>();
    final AtomicInteger pending = new AtomicInteger(snapshot.size());
    final CountDownLatch done = new CountDownLatch(1);
    for (DohServer srv : snapshot) {
      // Every server is queried at once; at most 2.5 s is spent waiting.
      executor.execute(new DnsLookupTask(this, srv, query, host, empty, done, good, pending));
    }
    try {
      // Espera até 2,5 s pela resposta dos servidores.
      done.await(2500, TimeUnit.MILLISECONDS);
    } catch (InterruptedException ignored) {
      Thread.currentThread().interrupt();
    }
    CachedAddresses won = good.get();
    // A non-empty answer wins over an empty one.
    if (won == null) won = empty.get();
    boolean nowDown = won == null;
    // Só grava nas prefs quando o estado do disjuntor muda.
    boolean changed = nowDown != (downUntil != 0);
    long until = nowDown ? System.currentTimeMillis() + BACKOFF_MS : 0;
    downUntil = until;
    SharedPreferences sp = prefs;
    if (changed && sp != null) {
      sp.edit().putLong("down_until", until).apply();
    }
    return won;
  }

  /**
   * rcode is the RCODE, the low 4 bits of byte 3. ttl is the smallest TTL of the accepted records, or 0
   * if none.
   */
  public static DnsAnswer parseResponse(byte[] resp) throws IOException {
    if (resp == null || resp.length < 12) throw new IOException("resposta curta");
    DnsAnswer result = new DnsAnswer();
    result.ttl = Long.MAX_VALUE;
    result.addresses = new ArrayList<InetAddress>();
    result.rcode = resp[3] & 0x0F;
    int qd = readUnsignedShort(resp, 4);
    int an = readUnsignedShort(resp, 6);
    int offset = 12;

    for (int i = 0; i < qd; i++) {
      offset = skipName(resp, offset);
      // Skips QTYPE and QCLASS, 2 bytes each.
      offset += 4;
    }

    for (int i = 0; i < an; i++) {
      offset = skipName(resp, offset);
      if (offset + 10 > resp.length) throw new IOException("resposta cortada");
      int type = readUnsignedShort(resp, offset);
      int klass = readUnsignedShort(resp, offset + 2);
      // The 32-bit TTL is read unsigned from two 16-bit halves.
      long ttl = ((long) readUnsignedShort(resp, offset + 4) << 16)
          | (long) readUnsignedShort(resp, offset + 6);
      int rdlength = readUnsignedShort(resp, offset + 8);
      offset += 10;
      if (offset + rdlength > resp.length) throw new IOException("resposta cortada");
      // Só registros IN do tipo A (4 bytes) ou AAAA (16 bytes).
      if (klass == 0x01 && ((type == 0x01 && rdlength == 4)
          || (type == 0x1C && rdlength == 16))) {
        byte[] addr = new byte[rdlength];
        System.arraycopy(resp, offset, addr, 0, rdlength);
        result.addresses.add(InetAddress.getByAddress(addr));
        result.ttl = Math.min(result.ttl, ttl);
      }
      offset += rdlength;
    }
    if (result.ttl == Long.MAX_VALUE) result.ttl = 0;
    return result;
  }

  /**
   * Fixed ID 0 with recursion desired and one question. Only the low byte of qtype is written, so
   * it must be below 256.
   */
  public static byte[] buildQuery(String host, int qtype) {
    ByteArrayOutputStream out = new ByteArrayOutputStream(64);
    out.write(0x00); out.write(0x00); // ID
    out.write(0x01); out.write(0x00); // RD
    out.write(0x00); out.write(0x01); // QDCOUNT=1
    out.write(0x00); out.write(0x00); // ANCOUNT
    out.write(0x00); out.write(0x00); // NSCOUNT
    out.write(0x00); out.write(0x00); // ARCOUNT
    for (String label : host.split("\\.")) {
      // Empty labels are skipped, so "a.bc." encodes as 1 a 2 b c 0, the same as "a.bc". Longer
      // labels are cut to 63 bytes.
      if (label.isEmpty()) continue;
      byte[] bytes = label.getBytes(StandardCharsets.US_ASCII);
      out.write(Math.min(bytes.length, 63));
      out.write(bytes, 0, Math.min(bytes.length, 63));
    }
    out.write(0x00);
    out.write(0x00);
    out.write(qtype & 0xFF);
    out.write(0x00); out.write(0x01); // QCLASS IN
    return out.toByteArray();
  }

  /**
   * Returns the offset just after the name. A compression pointer ends it in 2 bytes without being
   * followed. At most 128 labels are accepted.
   */
  public static int skipName(byte[] data, int offset) throws IOException {
    for (int guard = 0; guard < 128; guard++) {
      if (offset >= data.length) throw new IOException("nome cortado");
      int len = data[offset] & 0xFF;
      if (len == 0) return offset + 1;
      if ((len & 0xC0) == 0xC0) return offset + 2; // ponteiro de compressão
      offset += 1 + len;
    }
    throw new IOException("nome longo demais");
  }

  public static int readUnsignedShort(byte[] data, int offset) throws IOException {
    // Needs both bytes at offset and offset + 1.
    if (offset + 1 >= data.length) throw new IOException("resposta cortada");
    return ((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF);
  }

  /**
   * Troca a lista de servidores a partir de um JSON com "servers" e "enabled".
   */
  public final boolean loadServers(String json) {
    if (json == null || json.isEmpty()) return false;
    try {
      JSONObject root = new JSONObject(json);
      JSONArray arr = root.optJSONArray("servers");
      // A lista só é trocada se vier ao menos um servidor válido.
      ArrayList<DohServer> fresh = new ArrayList<DohServer>();
      if (arr != null) {
        // Takes at most 20 HTTPS entries; non-object items are skipped and a missing name becomes
        // "DNS".
        for (int i = 0; i < arr.length() && fresh.size() < 20; i++) {
          JSONObject item = arr.optJSONObject(i);
          if (item == null) continue;
          String doh = item.optString("doh", "");
          // só aceita HTTPS
          if (!doh.startsWith("https://")) continue;
          fresh.add(new DohServer(item.optString("name", "DNS"), doh));
        }
      }
      if (fresh.isEmpty()) return false;
      mergeServers(fresh);
      // enabled changes only when the new list is accepted; a missing flag means true.
      enabled = root.optBoolean("enabled", true);
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Carries expiry and TTL over by URL. The whole list is swapped in one volatile write, so
   * readers see either the old list or the new one.
   */
  public final void mergeServers(ArrayList<DohServer> fresh) {
    if (fresh.isEmpty()) return;
    for (DohServer keep : fresh) {
      for (DohServer old : servers) {
        if (old.url.equals(keep.url)) {
          // mantém o estado do servidor já conhecido
          keep.latencyMs = old.latencyMs;
          keep.failures = old.failures;
        }
      }
    }
    servers = fresh;
  }

}
