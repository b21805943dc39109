// Stand-in for the colour picker library (not served by the registries): a dialog with a slider
// for each channel (alpha too when asked) and a swatch of the colour. OK reports the colour to the
// listener set for the dialog's id; closing the dialog in any way reports onDialogClosing.
package com.onegravity.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class ColorPickerDialog {

    private static int nextId = 0;

    private final Context context;
    private final boolean useAlpha;
    private int color;

    public ColorPickerDialog(Context context, int initialColor, boolean useAlpha) {
        this.context = context;
        this.useAlpha = useAlpha;
        this.color = useAlpha ? initialColor : initialColor | 0xFF000000;
    }

    public int show() {
        final int id = nextId++;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final View swatch = new View(context);
        swatch.setBackgroundColor(color);
        layout.addView(swatch, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (48 * context.getResources().getDisplayMetrics().density)));

        String[] channels = useAlpha ? new String[]{"Alpha", "Red", "Green", "Blue"} : new String[]{"Red", "Green", "Blue"};
        for (int i = 0; i < channels.length; i++) {
            final int shift = 8 * (channels.length - 1 - i);
            TextView name = new TextView(context);
            name.setText(channels[i]);
            layout.addView(name);
            SeekBar bar = new SeekBar(context);
            bar.setMax(255);
            bar.setProgress((color >>> shift) & 0xFF);
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    color = (color & ~(0xFF << shift)) | (progress << shift);
                    swatch.setBackgroundColor(color);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            layout.addView(bar);
        }

        new AlertDialog.Builder(context)
                .setTitle("Pick a colour")
                .setView(layout)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ColorPickerListener listener = SetColorPickerListenerEvent.listeners.get(id);
                        if (listener != null) {
                            listener.onColorChanged(color);
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        ColorPickerListener listener = SetColorPickerListenerEvent.listeners.get(id);
                        SetColorPickerListenerEvent.listeners.remove(id);
                        if (listener != null) {
                            listener.onDialogClosing();
                        }
                    }
                })
                .show();
        return id;
    }
}
