// Stand-in for the kristiyanP colour picker (not served here): a small dialog of swatches.
package petrov.kristiyan.colorpicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds an AlertDialog holding a grid of swatches parsed from the colour strings, in the set
 * number of columns, followed by one button per added listener. Tapping a swatch stores its index
 * and puts a check mark on that swatch alone. Each listener button then receives that index and
 * its colour, or 0 when no swatch is chosen. A Cancel button is added unless default buttons are
 * disabled. dismissDialog needs show() to have run first.
 */
public class ColorPicker {

    public interface OnButtonListener {
        /** position is the chosen swatch's index in the colours, -1 when none is chosen. */
        void onClick(View v, int position, int color);
    }

    private final Activity activity;
    private final Map<String, OnButtonListener> buttons = new LinkedHashMap<>();
    private ArrayList<String> colors = new ArrayList<>();
    private int columns = 5;
    private boolean defaultButtonsDisabled;
    private int selected = -1;
    private AlertDialog dialog;

    public ColorPicker(Activity activity) {
        this.activity = activity;
    }

    public ColorPicker addListenerButton(String text, OnButtonListener listener) {
        buttons.put(text, listener);
        return this;
    }

    public ColorPicker disableDefaultButtons(boolean disable) {
        defaultButtonsDisabled = disable;
        return this;
    }

    public ColorPicker setColors(ArrayList<String> colors) {
        this.colors = colors;
        return this;
    }

    public ColorPicker setColumns(int columns) {
        this.columns = columns;
        return this;
    }

    public void show() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        final GridLayout grid = new GridLayout(activity);
        grid.setColumnCount(columns);
        for (int i = 0; i < colors.size(); i++) {
            final int position = i;
            TextView swatch = new TextView(activity);
            swatch.setBackgroundColor(Color.parseColor(colors.get(i)));
            swatch.setMinWidth(96);
            swatch.setMinHeight(96);
            swatch.setGravity(Gravity.CENTER);
            swatch.setTextColor(Color.BLACK);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected = position;
                    for (int j = 0; j < grid.getChildCount(); j++) {
                        ((TextView) grid.getChildAt(j)).setText(j == position ? "\u2713" : "");
                    }
                }
            });
            grid.addView(swatch);
        }
        root.addView(grid);
        for (final Map.Entry<String, OnButtonListener> button : buttons.entrySet()) {
            Button view = new Button(activity);
            view.setText(button.getKey());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    button.getValue().onClick(v, selected, selected < 0 ? 0 : Color.parseColor(colors.get(selected)));
                }
            });
            root.addView(view);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(root);
        if (!defaultButtonsDisabled) {
            builder.setNegativeButton("Cancel", null);
        }
        dialog = builder.show();
    }

    public void dismissDialog() {
        dialog.dismiss();
    }
}
