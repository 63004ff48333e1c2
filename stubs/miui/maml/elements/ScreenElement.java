// Stand-in for the phone maker's MAML animation engine (miui.maml.elements.ScreenElement): one
// element of a scene, made from its manifest node.
package miui.maml.elements;

import org.w3c.dom.Element;

import miui.maml.ScreenElementRoot;

public class ScreenElement {
    protected final Element mNode;
    protected final ScreenElementRoot mRoot;

    public ScreenElement(Element node, ScreenElementRoot root) {
        this.mNode = node;
        this.mRoot = root;
    }

    public String getName() {
        return this.mNode.getAttribute("name");
    }
}
