/*
 * Runs one DoH exchange through resolver.lookupHook against a single server, then reports back in
 * two ways. It updates that server's latencyMs and failures, which other tasks and dnsInfo also
 * read. It publishes at most one entry through compareAndSet into the shared result or emptyResult
 * reference. Every run, including failures, decrements pending.
 */
package app.bridge;

import android.text.format.DateUtils;

import dns.DnsAnswer;

import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

// Uma consulta DoH num servidor; roda em paralelo com as demais. Resposta com enderecos vai
// para result; resposta sem endereco (NOERROR/NXDOMAIN) vai para emptyResult. A primeira
// resposta gravada libera a trava, e a ultima tarefa a terminar tambem.
public final class DnsLookupTask implements Runnable {
	public final DnsResolver resolver;
	public final DohServer server;
	public final byte[] query;
	public final String domain;
	public final AtomicReference emptyResult;
	public final CountDownLatch done;
	public final AtomicReference result;
	public final AtomicInteger pending;

	public DnsLookupTask(DnsResolver resolver, DohServer server, byte[] query, String domain,
			AtomicReference emptyResult, CountDownLatch done, AtomicReference result, AtomicInteger pending) {
		this.resolver = resolver;
		this.server = server;
		this.query = query;
		this.domain = domain;
		this.emptyResult = emptyResult;
		this.done = done;
		this.result = result;
		this.pending = pending;
	}

	@Override
	public void run() {
		long startNanos = System.nanoTime();
		try {
			try {
				// Both network failures and parse failures land in the catch below, so a bad
				// server counts as one failure.
				DnsAnswer answer = DnsResolver.parseResponse(resolver.lookupHook.queryDnsOverHttps(server.url, query));
				// NOERROR sem endereco: tenta de novo como AAAA (tipo 28)
				if (answer.addresses.isEmpty() && answer.rcode == 0)
					answer = DnsResolver.parseResponse(
							resolver.lookupHook.queryDnsOverHttps(server.url, DnsResolver.buildQuery(domain, 28)));
				// ms covers the whole exchange, including any AAAA retry. The running average
				// weights the old value 2:1, so an old value of 90 ms and a new one of 30 ms give
				// (180+30)/3 = 70. A negative old value means nothing has been measured yet, and
				// it is replaced by ms.
				long ms = (System.nanoTime() - startNanos) / 1000000L;
				// sem endereco so vale com NOERROR ou NXDOMAIN; outro codigo e falha
				if (answer.addresses.isEmpty() && answer.rcode != 0 && answer.rcode != 3)
					throw new IOException("erro " + answer.rcode);

				// media movel da latencia
				server.latencyMs = server.latencyMs >= 0 ? (server.latencyMs * 2 + ms) / 3 : ms;
				server.failures = 0; // sucesso zera as falhas
				if (answer.addresses.isEmpty()) {
					// An empty answer is kept for one minute. It goes to emptyResult, not result,
					// so a slower server can still store real addresses.
					CachedAddresses entry = new CachedAddresses(DnsResolver.NO_ADDRESSES,
							System.currentTimeMillis() + DateUtils.MINUTE_IN_MILLIS);
					if (emptyResult.compareAndSet(null, entry))
						done.countDown();
					return;
				}

				// validade pelo TTL da resposta, entre 1 min e 1 h
				long ttl = Math.max(DateUtils.MINUTE_IN_MILLIS, Math.min(DateUtils.HOUR_IN_MILLIS, answer.ttl * 1000L));
				// answer.ttl is in seconds. A TTL of 30 gives 30000 ms, which is raised to 60000.
				// A TTL of 7200 gives 7200000 ms, which is cut to 3600000.
				CachedAddresses entry = new CachedAddresses(
						answer.addresses.toArray(new InetAddress[0]),
						System.currentTimeMillis() + ttl);
				// If this CAS loses, the entry is discarded without a countDown, but the server's
				// stats have already been updated.
				if (result.compareAndSet(null, entry))
					done.countDown();
			} catch (Exception ex) {
				// Errors thrown for a non-zero, non-NXDOMAIN rcode end up here too. An unmeasured
				// -1 or 500 ms becomes 2000, while 3000 ms stays 3000.
				server.failures++;
				server.latencyMs = Math.max(server.latencyMs, 2000L); // penaliza: no minimo 2s
			}
		} finally {
			// This also runs after the early return for empty answers and after the catch, so a
			// round where every server fails still releases done.
			if (pending.decrementAndGet() == 0)
				done.countDown();
		}
	}
}
