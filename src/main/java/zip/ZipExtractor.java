/*
 * Unpacks one zip archive, given at construction, into a folder by streaming its entries in
 * archive order through a single reusable buffer. Each entry's target is resolved to a canonical
 * path and checked against the destination's canonical path before anything is created or written
 * for it.
 */
package zip;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip file into a folder, keeping the folders of its entries.
 */
public class ZipExtractor {
    private final File zipFile;

    public ZipExtractor(File zipFile) {
        this.zipFile = zipFile;
    }

    /**
     * Writes every entry under {@code destPath}; an entry that would land outside it stops the
     * extraction with an IOException.
     */
    public void extract(String destPath) throws IOException {
        File dest = new File(destPath).getCanonicalFile();
        dest.mkdirs();
        // The trailing separator makes the prefix test exact. With destination /data/out, an entry
        // resolving to /data/out2/x fails, because that path does not start with /data/out/.
        String root = dest.getPath() + File.separator;
        try (InputStream in = new FileInputStream(zipFile); ZipInputStream zin = new ZipInputStream(in)) {
            byte[] buff = new byte[8192];
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File target = new File(dest, entry.getName()).getCanonicalFile();
                // Entries already extracted stay on disk when this throws. An entry resolving to
                // the destination itself, such as "./", also fails, since its path lacks the
                // trailing separator.
                if (!target.getPath().startsWith(root)) {
                    throw new IOException("zip entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // An archive may list a file without an entry for its folder, so parent folders
                // are created here as well.
                target.getParentFile().mkdirs();
                try (OutputStream out = new BufferedOutputStream(new FileOutputStream(target))) {
                    // read returns -1 at the end of the current entry, so each file receives only
                    // its own bytes. An existing file at the target is overwritten.
                    int read;
                    while ((read = zin.read(buff)) != -1) out.write(buff, 0, read);
                }
            }
        }
    }
}
