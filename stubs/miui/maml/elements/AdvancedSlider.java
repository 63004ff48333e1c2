// Stand-in for the phone maker's MAML animation engine (miui.maml.elements.AdvancedSlider): the
// lock screen's unlock slider element.
package miui.maml.elements;

import org.w3c.dom.Element;

import miui.maml.ScreenElementRoot;

public class AdvancedSlider extends ScreenElement {
    public AdvancedSlider(Element node, ScreenElementRoot root) {
        super(node, root);
    }
}
