// Stand-in for the phone maker's MAML animation engine (miui.maml.elements.ButtonScreenElement): a
// button element that reports its presses to a listener.
package miui.maml.elements;

import org.w3c.dom.Element;

import miui.maml.ScreenElementRoot;

public class ButtonScreenElement extends ScreenElement {
    public interface ButtonActionListener {
        boolean onButtonUp(String name);

        boolean onButtonDown(String name);

        boolean onButtonDoubleClick(String name);

        boolean onButtonLongClick(String name);
    }

    private ButtonActionListener mListener;

    public ButtonScreenElement(Element node, ScreenElementRoot root) {
        super(node, root);
    }

    public void setListener(ButtonActionListener listener) {
        this.mListener = listener;
    }
}
