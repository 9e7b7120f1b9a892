// Replacement for the colour picker library's ColorPickerDialog: a dialog with the old and the new
// colour and a slider for each of red, green, blue (and alpha when asked); "Tamam" hands the
// chosen ARGB colour to the listener and closes.
package net.margaritov.preference.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class ColorPickerDialog extends Dialog implements SeekBar.OnSeekBarChangeListener {
	public interface OnColorChangedListener {
		void onColorChanged(int color);
	}

	private static final String[] NAMES = { "Saydamlık", "Kırmızı", "Yeşil", "Mavi" };
	private final SeekBar[] bars = new SeekBar[4];
	private final View alphaRow;
	private final ColorPickerPanelView newPanel;
	private OnColorChangedListener listener;

	public ColorPickerDialog(Context context, int initialColor) {
		super(context);
		setTitle("Renk seçin");
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(pad, pad, pad, pad);

		LinearLayout panels = new LinearLayout(context);
		ColorPickerPanelView oldPanel = new ColorPickerPanelView(context);
		oldPanel.setColor(initialColor);
		newPanel = new ColorPickerPanelView(context);
		newPanel.setColor(initialColor);
		panels.addView(oldPanel, new LinearLayout.LayoutParams(0, pad * 5, 1));
		panels.addView(newPanel, new LinearLayout.LayoutParams(0, pad * 5, 1));
		layout.addView(panels);

		int[] values = { Color.alpha(initialColor), Color.red(initialColor), Color.green(initialColor), Color.blue(initialColor) };
		for (int i = 0; i < 4; i++) {
			LinearLayout row = new LinearLayout(context);
			TextView label = new TextView(context);
			label.setText(NAMES[i]);
			row.addView(label, new LinearLayout.LayoutParams(pad * 10, LinearLayout.LayoutParams.WRAP_CONTENT));
			bars[i] = new SeekBar(context);
			bars[i].setMax(255);
			bars[i].setProgress(values[i]);
			bars[i].setOnSeekBarChangeListener(this);
			row.addView(bars[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			layout.addView(row);
		}
		alphaRow = (View) bars[0].getParent();
		alphaRow.setVisibility(View.GONE);

		// The library's dialog has no such button: there, a tap on the new-colour panel reports
		// the colour and closes, and a tap on the old one only closes.
		Button ok = new Button(context);
		ok.setText("Tamam");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onColorChanged(newPanel.getColor());
				dismiss();
			}
		});
		layout.addView(ok);
		setContentView(layout);
	}

	public void setAlphaSliderVisible(boolean visible) {
		alphaRow.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		newPanel.setColor(Color.argb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress(), bars[3].getProgress()));
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
	}
}
