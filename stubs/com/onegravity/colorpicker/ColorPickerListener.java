// Stand-in for the colour picker library (not served by the registries): what a picker reports.
package com.onegravity.colorpicker;

public interface ColorPickerListener {

    void onColorChanged(int color);

    void onDialogClosing();
}
