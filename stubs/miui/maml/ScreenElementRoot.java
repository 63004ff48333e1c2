// Stand-in for the phone maker's MAML animation engine (miui.maml.ScreenElementRoot): the root of
// a MAML scene. It reads the scene's manifest, finds its named elements and keeps its variables,
// but has no renderer, so a frame draws nothing.
package miui.maml;

import android.graphics.Canvas;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.HashMap;

import miui.maml.elements.ScreenElement;

public class ScreenElementRoot {
    public interface OnExternCommandListener {
        void onCommand(String command, Double numberParam, String stringParam);
    }

    public interface OnHoverChangeListener {
        void onHoverChange(ScreenElementRoot root, String name);
    }

    private final ScreenContext mContext;
    private final HashMap<String, ScreenElement> mElements = new HashMap<>();
    private Element mRoot;
    private String mConfig;
    private boolean mScaleByDensity;
    private float mFramerate;
    private boolean mNeedsUpdate;
    private OnExternCommandListener mExternCommandListener;
    private OnHoverChangeListener mHoverChangeListener;

    public ScreenElementRoot(ScreenContext context) {
        this.mContext = context;
    }

    public ScreenContext getContext() {
        return this.mContext;
    }

    /**
     * True when the scene's manifest could be read.
     */
    public boolean load() {
        this.mRoot = this.mContext.mResourceManager.getManifestRoot();
        return this.mRoot != null;
    }

    public void init() {
        this.mElements.clear();
        this.mNeedsUpdate = true;
    }

    public void tick(long currentTime) {
        this.mContext.mVariables.put("time", (double) currentTime);
    }

    public void render(Canvas canvas) {
        this.mNeedsUpdate = false;
    }

    public void finish() {
        this.mElements.clear();
    }

    public void onCommand(String command) {
        this.mContext.mVariables.put("command", command);
        requestUpdate();
    }

    public void loadConfig() {
        this.mContext.mVariables.put("config", this.mConfig);
    }

    public void setConfig(String config) {
        this.mConfig = config;
    }

    public void setScaleByDensity(boolean scaleByDensity) {
        this.mScaleByDensity = scaleByDensity;
    }

    public void setDefaultFramerate(float framerate) {
        this.mFramerate = framerate;
    }

    public void requestUpdate() {
        this.mNeedsUpdate = true;
    }

    /**
     * An attribute of the manifest's root element, or null before load() or when it is absent.
     */
    public String getRawAttr(String name) {
        return this.mRoot != null && this.mRoot.hasAttribute(name) ? this.mRoot.getAttribute(name) : null;
    }

    /**
     * The element whose name attribute is the given name, made once by the scene's factory; null
     * when the manifest has none.
     */
    public ScreenElement findElement(String name) {
        ScreenElement element = this.mElements.get(name);
        if (element == null && this.mRoot != null) {
            NodeList nodes = this.mRoot.getElementsByTagName("*");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element node = (Element) nodes.item(i);
                if (name.equals(node.getAttribute("name"))) {
                    element = this.mContext.mFactory.createInstance(node, this);
                    this.mElements.put(name, element);
                    break;
                }
            }
        }
        return element;
    }

    public void setOnExternCommandListener(OnExternCommandListener listener) {
        this.mExternCommandListener = listener;
    }

    public void setOnHoverChangeListener(OnHoverChangeListener listener) {
        this.mHoverChangeListener = listener;
    }
}
