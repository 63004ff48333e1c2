// Stand-in for the phone maker's MAML animation engine (miui.maml.elements.ScreenElementFactory):
// makes the element object for a manifest node by its tag.
package miui.maml.elements;

import org.w3c.dom.Element;

import miui.maml.ScreenElementRoot;

public class ScreenElementFactory {
    public ScreenElement createInstance(Element node, ScreenElementRoot root) {
        return "Button".equalsIgnoreCase(node.getTagName()) ? new ButtonScreenElement(node, root) : new ScreenElement(node, root);
    }
}
