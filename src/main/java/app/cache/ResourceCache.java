/*
 * Stores response bodies on disk, with one file per URL named by the URL's SHA-256 hash. Each file
 * starts with the MIME type's length and the type, followed by the body. store writes to a
 * temporary file and renames it into place.
 */
package app.cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Cache de imagens em disco, um arquivo por URL: um byte com o tamanho do tipo MIME, o tipo em
 * ASCII e o corpo.
 */
public final class ResourceCache {
    public final File directory;

    public ResourceCache(File directory) {
        this.directory = directory;
    }

    public final File fileFor(String url) {
        try {
            StringBuilder name = new StringBuilder();
            // The 32-byte digest becomes 64 lowercase hex characters, so every URL maps to a
            // fixed-length file name, and the same URL always maps to the same file.
            for (byte b : MessageDigest.getInstance("SHA-256").digest(url.getBytes(StandardCharsets.UTF_8)))
                name.append(String.format("%02x", b));
            return new File(directory, name.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public final synchronized void store(byte[] body, String url, String mime) {
        byte[] type = mime.getBytes(StandardCharsets.US_ASCII);
        // The type length must fit the one-byte prefix written below. Empty types and types longer
        // than 100 bytes are not stored.
        if (type.length == 0 || type.length > 100) return;
        File file = fileFor(url);
        File tmp = new File(directory, file.getName() + ".tmp");
        directory.mkdirs();
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            // write(int) keeps only the low byte, which is enough for lengths from 1 to 100.
            out.write(type.length);
            out.write(type);
            out.write(body);
        } catch (IOException e) {
            tmp.delete();
            return;
        }
        // Renaming after the write finishes keeps partly written bodies out of the final file.
        // When the rename fails, the temporary file is deleted and nothing is cached.
        if (!tmp.renameTo(file)) tmp.delete();
    }
}
