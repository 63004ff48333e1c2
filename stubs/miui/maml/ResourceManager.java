// Stand-in for the phone maker's MAML animation engine (miui.maml.ResourceManager): the package's
// manifest, read once through its loader.
package miui.maml;

import org.w3c.dom.Element;

public class ResourceManager {
    private final ResourceLoader mLoader;
    private Element mManifestRoot;

    public ResourceManager(ResourceLoader loader) {
        this.mLoader = loader;
    }

    public synchronized Element getManifestRoot() {
        if (this.mManifestRoot == null) {
            this.mManifestRoot = this.mLoader.getManifestRoot();
        }
        return this.mManifestRoot;
    }
}
