// Stand-in for the phone maker's MAML animation engine (miui.maml.ScreenContext): what one MAML
// scene shares: the Android context, its resources, its variables and its element factory.
package miui.maml;

import android.content.Context;

import miui.maml.data.Variables;
import miui.maml.elements.ScreenElementFactory;

public class ScreenContext {
    public final Context mContext;
    public final ResourceManager mResourceManager;
    public final Variables mVariables = new Variables();
    public final ScreenElementFactory mFactory;

    public ScreenContext(Context context, ResourceLoader loader) {
        this(context, loader, new ScreenElementFactory());
    }

    public ScreenContext(Context context, ResourceLoader loader, ScreenElementFactory factory) {
        this.mContext = context;
        this.mResourceManager = new ResourceManager(loader);
        this.mFactory = factory;
    }
}
