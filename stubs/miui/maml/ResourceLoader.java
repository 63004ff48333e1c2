// Stand-in for the phone maker's MAML animation engine (miui.maml.ResourceLoader): reads the files
// of a MAML package and parses its manifest.xml.
package miui.maml;

import org.w3c.dom.Element;

import java.io.InputStream;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

public abstract class ResourceLoader {
    protected Locale mLocale;

    public ResourceLoader setLocal(Locale locale) {
        this.mLocale = locale;
        return this;
    }

    /**
     * The stream of a file inside the package, or null when it is not there.
     */
    protected abstract InputStream getInputStream(String path);

    /**
     * The root element of manifest.xml, or null when it is missing or not valid XML.
     */
    public Element getManifestRoot() {
        InputStream in = getInputStream("manifest.xml");
        if (in == null) {
            return null;
        }
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                in.close();
            } catch (Exception e) {
            }
        }
    }
}
