/*
 * Configuration screen for a home-screen app widget that lets the user choose background, text and
 * highlight colors and shows a live preview before saving. Three color panels open a shared color
 * picker dialog, and three preset buttons set all three colors at once. Each change writes the
 * shared color fields and then calls preview(), which redraws the panels and the inflated widget
 * layout. On confirm, tamam() stores only the background and text colors under keys suffixed with
 * the widget id, refreshes that widget and returns RESULT_OK.
 */
package com.draverio.ezanvakti;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.turkuazsoftware.ezanalarm.R;

import net.margaritov.preference.colorpicker.ColorPickerDialog;
import net.margaritov.preference.colorpicker.ColorPickerPanelView;

public class WidgetConfigActivity2 extends Activity {
	/**
	 * Id of the widget being configured, read from the launching intent; if the intent carries no
	 * extras it stays at the int default 0, which then becomes the preference key suffix.
	 */
	int mAppWidgetId;
	int bgColor;
	int textColor;
	int hoverColor;
	/**
	 * Widget layout inflated for preview; it must be set before preview() runs, because preview()
	 * looks up its children.
	 */
	View v;
	/**
	 * Which color the open dialog edits: 0 background, 1 text, 2 highlight; each panel sets it
	 * before showing the dialog, and the shared listener reads it.
	 */
	int tip;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    setContentView(R.layout.widget_preview_layout2);
	    
	    // Starting colors; the background is black with alpha 0xAA (170 of 255), so it is
	    // semi-transparent.
	    bgColor = Color.parseColor("#AA000000");
	    textColor = Color.WHITE;
	    hoverColor = Color.parseColor(getString(R.color.mavi));
	    
	    Intent intent = getIntent();
	    Bundle extras = intent.getExtras();
	    if (extras != null) {
	        mAppWidgetId = extras.getInt(
	                AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
	    }

	    ColorPickerPanelView b = (ColorPickerPanelView) findViewById(R.id.button1);
		b.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	tip = 0;
		        // The dialog opens on the current color with the alpha slider shown, so
		        // transparency can be picked too.
		        ColorPickerDialog d = new ColorPickerDialog(WidgetConfigActivity2.this,bgColor);
		        d.setAlphaSliderVisible(true);
		        d.setOnColorChangedListener(listener);
		        d.show();
	        }
	    });
		ColorPickerPanelView b1 = (ColorPickerPanelView) findViewById(R.id.button2);
		b1.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	tip = 1;
		        ColorPickerDialog d = new ColorPickerDialog(WidgetConfigActivity2.this,textColor);
		        d.setAlphaSliderVisible(true);
		        d.setOnColorChangedListener(listener);
		        d.show();
	        }
	    });
		ColorPickerPanelView b2 = (ColorPickerPanelView) findViewById(R.id.button3);
		b2.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	tip = 2;
		        ColorPickerDialog d = new ColorPickerDialog(WidgetConfigActivity2.this,hoverColor);
		        d.setAlphaSliderVisible(true);
		        d.setOnColorChangedListener(listener);
		        d.show();
	        }
	    });
		Button bx = (Button) findViewById(R.id.button4);
		bx.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	tamam();
	        }
	    });
		Button bx1 = (Button) findViewById(R.id.button5);
		bx1.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	// Preset that restores the starting colors; every preset also resets the highlight
	        	// color before redrawing.
	        	bgColor = Color.parseColor("#AA000000");
	        	textColor = Color.WHITE;
	        	hoverColor = Color.parseColor(getString(R.color.mavi));
	        	preview();
	        }
	    });
		Button bx2 = (Button) findViewById(R.id.button6);
		bx2.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	bgColor = Color.parseColor("#AAffffff");
	        	textColor = Color.BLACK;
	        	hoverColor = Color.parseColor(getString(R.color.mavi));
	        	preview();
	        }
	    });
		Button bx3 = (Button) findViewById(R.id.button7);
		bx3.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	// Preset with a fully transparent background (alpha 00) and white text.
	        	bgColor = Color.parseColor("#00ffffff");
	        	textColor = Color.WHITE;
	        	hoverColor = Color.parseColor(getString(R.color.mavi));
	        	preview();
	        }
	    });
		Button bx4 = (Button) findViewById(R.id.button9);
		bx4.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	tamam();
	        }
	    });
		Button bx5 = (Button) findViewById(R.id.button10);
		bx5.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	((LinearLayout)findViewById(R.id.linearLayout2)).setVisibility(View.VISIBLE);
	        	((LinearLayout)findViewById(R.id.linearLayout3)).setVisibility(View.GONE);
	        }
	    });
		
	    // Inflated without a parent and then added to linearLayout1; this has to come before the
	    // preview() call below, which needs v.
	    LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    v = li.inflate(R.layout.kwidget1x1, null);
	    
	    LinearLayout mv = (LinearLayout) findViewById(R.id.linearLayout1);
	    mv.addView(v);

		preview();
	}
	
	private ColorPickerDialog.OnColorChangedListener listener = new ColorPickerDialog.OnColorChangedListener() {
        @Override
        public void onColorChanged(int color) {
        	// A tip value outside 0 to 2 changes no field, but the preview is still redrawn.
        	switch (tip) {
			case 0:
				bgColor = color;
				break;
			case 1:
				textColor = color;
				break;
			case 2:
				hoverColor = color;
				break;
			}
        	preview();
        }
    };
    
	private void tamam()
	{
		SharedPreferences prefs = getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Keys join a fixed prefix with the widget id, so each widget instance keeps its own
		// colors.
		editor.putInt("kucukbg"+mAppWidgetId, bgColor);
		editor.putInt("kucuktx"+mAppWidgetId, textColor);
		// commit() writes synchronously, so the values are stored before the widget update below
		// runs.
		editor.commit();
		
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
		// Instruct the widget manager to update the widget
		 new updatewidget2().onUpdate(getApplicationContext(), appWidgetManager, new int[] { mAppWidgetId });
		
		Intent resultValue = new Intent();
	    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
	    // The app widget framework places the widget only when the configuration activity returns
	    // RESULT_OK with this id.
	    setResult(RESULT_OK, resultValue);
		
	    finish();
	}
	
	 /**
	  * Pushes the current colors onto the three panels and builds a gradient bitmap as the preview
	  * background.
	  */
	 private void preview() {

		 ColorPickerPanelView b = (ColorPickerPanelView) findViewById(R.id.button1);
		 b.setColor(bgColor);
		 ColorPickerPanelView b1 = (ColorPickerPanelView) findViewById(R.id.button2);
		 b1.setColor(textColor);
		 ColorPickerPanelView b2 = (ColorPickerPanelView) findViewById(R.id.button3);
		 b2.setColor(hoverColor);

		 ImageView l = (ImageView)v.findViewById(R.id.imageView1);
		 Bitmap bitmap = null;
		 try{
			 int alpha = Color.alpha(bgColor);

			 float[] hsv = new float[3];
			 Color.colorToHSV(bgColor, hsv);
			 // Both shades come from the background's HSV value, and the alpha is kept. For value
			 // 0.5, color1 uses 0.4 and color2 uses 0.4 plus 0.3, which is 0.7.
			 hsv[2] -= 0.1; // value component
			 int color1 = Color.HSVToColor(alpha, hsv);
			 hsv[2] += 0.3; // value component
			 int color2 = Color.HSVToColor(alpha, hsv);


			 GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {color1, color2});
			 gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			 float radius = 5f;
			 // Eight entries give an x and y radius for each of the four corners, 5 pixels each.
			 gd.setCornerRadii(new float[] {radius, radius, radius, radius, radius, radius, radius, radius});
			 float scale = this.getResources().getDisplayMetrics().density;
			 // 70 by 40 dp converted to pixels; at density 2.0 this gives 140 by 80.
			 int w = Math.round(70 * scale);
			 int h = Math.round(40 * scale);
			 bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			 Canvas canvas = new Canvas(bitmap);
			 gd.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			 gd.draw(canvas);
		 }catch (Exception e) {
			 // If any step throws, bitmap may still be null, and the call below then clears the
			 // preview image.
			 e.printStackTrace();
		 }
		 l.setImageBitmap(bitmap);

		// Only these two preview text views take the text color.
		TextView tv = (TextView)v.findViewById(R.id.wvakitadi);
		tv.setTextColor(textColor);
		TextView tv1 = (TextView)v.findViewById(R.id.wkalansure);
		tv1.setTextColor(textColor);
	 }

}
