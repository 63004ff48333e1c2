// Stand-in for the phone maker's MAML animation engine (miui.maml.util.ZipResourceLoader): a
// resource loader over a zip archive, optionally below a folder inside it.
package miui.maml.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import miui.maml.ResourceLoader;

public class ZipResourceLoader extends ResourceLoader {
    private final String mZipPath;
    private final String mInnerPath;

    public ZipResourceLoader(String zipPath) {
        this(zipPath, "");
    }

    public ZipResourceLoader(String zipPath, String innerPath) {
        this.mZipPath = zipPath;
        this.mInnerPath = innerPath == null ? "" : innerPath;
    }

    @Override
    protected InputStream getInputStream(String path) {
        try (ZipFile zip = new ZipFile(this.mZipPath)) {
            ZipEntry entry = zip.getEntry(this.mInnerPath + path);
            if (entry == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = zip.getInputStream(entry)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return new ByteArrayInputStream(out.toByteArray());
        } catch (Exception e) {
            return null;
        }
    }
}
