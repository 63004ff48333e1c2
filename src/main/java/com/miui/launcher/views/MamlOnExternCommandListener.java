/*
 * Adapts MAML external commands to an overridable method: the delegate built in the constructor
 * forwards every onCommand call to onMamlCommand, which does nothing by default.
 */
package com.miui.launcher.views;

import miui.maml.ScreenElementRoot;

public class MamlOnExternCommandListener {
    private ScreenElementRoot.OnExternCommandListener mListenerDelegate;

    public MamlOnExternCommandListener() {
        mListenerDelegate = new ScreenElementRoot.OnExternCommandListener() {
            @Override
            public void onCommand(String instruction, Double valuePara, String strValuePara) {
                onMamlCommand(instruction, valuePara, strValuePara);
            }
        };
    }

    public void onMamlCommand(String instruction, Double valuePara, String strValuePara) {
    }

    public ScreenElementRoot.OnExternCommandListener getListenerDelegate() {
        // Returns the same delegate instance on every call, typed as the listener a
        // ScreenElementRoot accepts.
        return mListenerDelegate;
    }
}
