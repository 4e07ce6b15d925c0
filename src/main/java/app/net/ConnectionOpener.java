package app.net;

import java.io.IOException;
import java.net.HttpURLConnection;

/** Reabre a conexão de um stream a partir de um byte. */
public interface ConnectionOpener {
    HttpURLConnection open(long start, long end, ConnectionCallback callback) throws IOException;
}
