/*
 * Lets the user pick the background, text and highlight colors of a home-screen widget while
 * watching a live copy of the widget layout. The three color fields start at defaults. They are
 * changed by three preset buttons or by one shared color-picker listener, whose target is chosen
 * by tip, and every change ends in preview(), which repaints the copy. tamam() stores the colors
 * under keys ending in the widget id, asks updatewidget to redraw that widget, and returns the id
 * with RESULT_OK.
 */
package com.draverio.ezanvakti;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.turkuazsoftware.ezanalarm.R;

import net.margaritov.preference.colorpicker.ColorPickerDialog;
import net.margaritov.preference.colorpicker.ColorPickerDialog.OnColorChangedListener;
import net.margaritov.preference.colorpicker.ColorPickerPanelView;

public class WidgetConfigActivity extends Activity {
    /**
     * Read from the launching intent's extras. It stays 0 when there are no extras and is
     * INVALID_APPWIDGET_ID when the extras lack the id. It is the suffix of every saved key.
     */
    int mAppWidgetId;
    View widgetView;
    /**
     * Selects which color the shared listener writes: 0 background, 1 text, 2 highlight. Each
     * panel sets it just before opening its dialog, so the listener writes the field of the dialog
     * opened last.
     */
    int tip;
    int bgColor;
    int textColor;
    int hoverColor;
    /**
     * Shared by all three dialogs and repaints through preview() after each change. A tip outside
     * 0 to 2 changes no field but still repaints.
     */
    private OnColorChangedListener listener = new OnColorChangedListener() {
        @Override
        public void onColorChanged(int color) {
        	switch(tip){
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
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.widget_preview_layout);

        // Default dark look: black with alpha AA, which is 170 of 255, so the background is partly
        // see-through. button5 restores these same three values.
        bgColor=Color.parseColor("#AA000000");
        textColor=Color.WHITE;
        hoverColor=Color.parseColor(getString(R.color.mavi));


        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }


        ColorPickerPanelView b = (ColorPickerPanelView) findViewById(R.id.button1);
        b.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                tip=0;
                // The dialog opens at the current color, and the alpha slider allows transparent
                // colors to be picked.
                ColorPickerDialog d = new ColorPickerDialog(WidgetConfigActivity.this, bgColor);
                d.setAlphaSliderVisible(true);
                d.setOnColorChangedListener(listener);
                d.show();

            }
        });
        
        ColorPickerPanelView b1 = (ColorPickerPanelView) findViewById(R.id.button2);
        b1.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                tip=1;
                ColorPickerDialog d = new ColorPickerDialog(WidgetConfigActivity.this, textColor);
                d.setAlphaSliderVisible(true);
                d.setOnColorChangedListener(listener);
                d.show();

            }
        });
        
        ColorPickerPanelView b2 = (ColorPickerPanelView) findViewById(R.id.button3);
        b2.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                tip=2;
                ColorPickerDialog d = new ColorPickerDialog(WidgetConfigActivity.this, hoverColor);
                d.setAlphaSliderVisible(true);
                d.setOnColorChangedListener(listener);
                d.show();

            }
        });

        // button4 and button9 both save and close.
        Button bx = (Button)findViewById(R.id.button4);
        bx.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                tamam();

            }
        });

        Button bx1 = (Button)findViewById(R.id.button5);
        bx1.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                bgColor=Color.parseColor("#AA000000");
                textColor=Color.WHITE;
                hoverColor=Color.parseColor(getString(R.color.mavi));
                preview();

            }
        });

        Button bx2 = (Button)findViewById(R.id.button6);
        bx2.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Light preset: white at alpha 170. button7's preset uses alpha 0, a fully
                // transparent background. All three presets reset the highlight color.
                bgColor=Color.parseColor("#AAffffff");
                textColor=Color.BLACK;
                hoverColor=Color.parseColor(getString(R.color.mavi));
                preview();

            }
        });

        Button bx3 = (Button)findViewById(R.id.button7);
        bx3.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                bgColor=Color.parseColor("#00ffffff");
                textColor=Color.WHITE;
                hoverColor=Color.parseColor(getString(R.color.mavi));
                preview();

            }
        });

        Button bx4 = (Button)findViewById(R.id.button9);
        bx4.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                tamam();
            }
        });

        Button bx5 = (Button)findViewById(R.id.button10);
        bx5.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ((LinearLayout)findViewById(R.id.linearLayout2)).setVisibility(View.VISIBLE);
                ((LinearLayout)findViewById(R.id.linearLayout3)).setVisibility(View.GONE);
            }
        });



        // The widget layout is inflated and shown in linearLayout1 as the preview. widgetView must
        // be set before the first preview() call, which reads it.
        LayoutInflater inflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        widgetView = inflater.inflate(R.layout.widget, null);
        LinearLayout layout = (LinearLayout)findViewById(R.id.linearLayout1);
        layout.addView(widgetView);


        preview();
    }


    private void tamam()
    {
        SharedPreferences.Editor editor = getSharedPreferences("AYARLAR", Context.MODE_PRIVATE).edit();
        // The keys end in the widget id, so each placed widget keeps its own colors; with id 42
        // the background is stored as klasikwidgetbg42.
        editor.putInt("klasikwidgetbg"+mAppWidgetId,bgColor);
        editor.putInt("klasikwidgettx"+mAppWidgetId,textColor);
        editor.putInt("klasikwidgethv"+mAppWidgetId,hoverColor);
        // commit() writes synchronously, so the values are stored before the provider is asked to
        // redraw below.
        editor.commit();



        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());

        // The provider redraws the widget at once with the times and the saved colors.
        new updatewidget().onUpdate(getApplicationContext(), appWidgetManager, new int[] { mAppWidgetId });
        // The host receives the widget id with RESULT_OK. An activity that finishes without
        // setting a result returns RESULT_CANCELED.
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        setResult(RESULT_OK, resultValue);


        finish();
    }

    private void preview()
    {
        // The swatches on the three panels are set to the current colors.
        ColorPickerPanelView b = (ColorPickerPanelView) findViewById(R.id.button1);
        b.setColor(bgColor);

        ColorPickerPanelView b1 = (ColorPickerPanelView) findViewById(R.id.button2);
        b1.setColor(textColor);

        ColorPickerPanelView b2 = (ColorPickerPanelView) findViewById(R.id.button3);
        b2.setColor(hoverColor);


        ImageView l = (ImageView)widgetView.findViewById(R.id.imageView1);
        GradientDrawable gd = (GradientDrawable) l.getDrawable();
        // Both gradient stops get the same color, so the background is a solid fill.
        int[] colors=new int[2];
        colors[0]=bgColor;
        colors[1]=bgColor;


        // From Jelly Bean on, the existing drawable is first mutated so the new colors do not
        // reach other users of its shared state, then recolored in place with setColors. Earlier
        // versions get a new GradientDrawable instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            GradientDrawable ngd = (GradientDrawable) gd.mutate();
            ngd.setColors(colors);
        }else{
            GradientDrawable ngd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
            l.setImageDrawable(ngd);
        }


        TextView tv = (TextView)widgetView.findViewById(R.id.wSehirb);
        tv.setTextColor(textColor);

        tv = (TextView)widgetView.findViewById(R.id.wlblimsak);
        tv.setTextColor(textColor);

        tv = (TextView)widgetView.findViewById(R.id.wimsakvakti);
        tv.setTextColor(textColor);

        // The gunes label and its time use the highlight color; every other label and time uses
        // the text color.
        tv = (TextView)widgetView.findViewById(R.id.wlblgunes);
        tv.setTextColor(hoverColor);

        tv = (TextView)widgetView.findViewById(R.id.wgunesvakti);
        tv.setTextColor(hoverColor);

        tv = (TextView)widgetView.findViewById(R.id.wlblogle);
        tv.setTextColor(textColor);

        tv = (TextView)widgetView.findViewById(R.id.woglevakti);
        tv.setTextColor(textColor);

        tv = (TextView)widgetView.findViewById(R.id.wlblikindi);
        tv.setTextColor(textColor);

        tv = (TextView)widgetView.findViewById(R.id.wikindivakti);
        tv.setTextColor(textColor);

        tv = (TextView)widgetView.findViewById(R.id.wlblaksam);
        tv.setTextColor(textColor);

        tv = (TextView)widgetView.findViewById(R.id.waksamvakti);
        tv.setTextColor(textColor);

        tv = (TextView)widgetView.findViewById(R.id.wlblyatsi);
        tv.setTextColor(textColor);

        tv = (TextView)widgetView.findViewById(R.id.wyatsivakti);
        tv.setTextColor(textColor);


    }
}
