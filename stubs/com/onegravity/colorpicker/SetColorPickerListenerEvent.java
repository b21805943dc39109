// Stand-in for the colour picker library (not served by the registries): ties a listener to an
// open picker's id, so a recreated activity can take over a picker that is still open.
package com.onegravity.colorpicker;

import android.util.SparseArray;

public class SetColorPickerListenerEvent {

    static final SparseArray<ColorPickerListener> listeners = new SparseArray<>();

    public static void setListener(int dialogId, ColorPickerListener listener) {
        listeners.put(dialogId, listener);
    }
}
