/*
 * Shows a list of 100 numbered "Bab" entries and opens the reader for the tapped one, while also
 * serving as a hub that jumps to other screens. The list is filled once in onCreate from a
 * generated label list, and a tap passes the chosen number to CevsenOkuyanActivity. A partial wake
 * lock is taken in onResume and released in onPause, so the two must stay paired. Back and the
 * menu items start another activity and finish this one instead of returning through the back
 * stack.
 */
package com.draverio.ezanvakti;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.draverio.ezanvakti.util.BaseActivity;
import com.draverio.ezanvakti.util.arcompass.PusulaActivity;
import com.turkuazsoftware.ezanalarm.R;

import java.util.ArrayList;

/**
* Lists all cevsen parts.
*/
public class CevsenListActivity extends BaseActivity {
	private ListView lv1;
	private Button btnSureler, btnSayfalar, btnCuzler,btnKalinan;
	public static final int TIP_SURE=0, TIP_SAYFA=1, TIP_CUZ=2, TIP_AYET=3;
	private int type=TIP_SURE;
	private PowerManager.WakeLock wl;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cevsenlist);
        
        // The root layout is optional; when present, its background is decoded at full size with
        // no density scaling (inSampleSize 1, inScaled false) before being set.
        RelativeLayout kokL=(RelativeLayout)findViewById(R.id.kokL);
    	if(kokL!=null){
    		BitmapFactory.Options opts = new BitmapFactory.Options();
    		opts.inSampleSize = 1;
    		opts.inScaled=false;
    		opts.inPurgeable=true;
    		BitmapDrawable bitmapdrawable = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.bg,opts));
    		kokL.setBackgroundDrawable(bitmapdrawable);
    	}
        
        
        
        lv1=(ListView)this.findViewById(R.id.listView1);
        lv1.setTextFilterEnabled(false);
        // The listener field is initialised at construction, before onCreate runs, so it is not
        // null here.
        lv1.setOnItemClickListener(mylistener);
        this.lvDoldur();
        getString(R.string.admobid).equals("");
    }
	
	
	
	      private AdapterView.OnItemClickListener mylistener = new AdapterView.OnItemClickListener() {
	          // The tapped position is zero-based while the reader expects one-based numbers, so
	          // position 0 sends BAB 1 and position 99 sends BAB 100; the list is finished so back
	          // from the reader reopens it fresh.
	          public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	        	 
	        		  Intent i =new Intent(CevsenListActivity.this,CevsenOkuyanActivity.class);
	                
	                i.putExtra("BAB", arg2+1);
	                startActivity(i);
					finish();
	            }
	          
	          
	      };
	
	
	/**
	 * Builds labels from 1 to 100: the loop runs ix from 1 to 101 but skips 101, giving exactly
	 * 100 entries such as "1. Bab" and "100. Bab".
	 */
	private void lvDoldur(){
		ArrayList<String> w = new ArrayList<String>(); 
		for(int ix=1;ix<102;ix++){
			if(ix!=101)
				w.add(ix+". Bab");
			
		}
		 ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.list_view_layout, w);
		 this.lv1.setAdapter(adapter);
	}
	
	public void onResume() {
        super.onResume();
        PowerManager pm=(PowerManager)this.getSystemService(Context.POWER_SERVICE);
    	// The wake lock is held while the list is shown; onPause releases it.
    	wl=pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "okumuyor");
        wl.acquire();
		
    }
	
	public void onPause() {
		super.onPause();
		wl.release();
	}
	
	
	/**
	 * Back is consumed here (returns true) and replaced by opening KutuphaneActivity; any other
	 * key falls through to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean x=false;
		if (keyCode==KeyEvent.KEYCODE_BACK){
			
			Intent i = new Intent (this,KutuphaneActivity.class);
			startActivity(i);
			finish();
			x=true;
			}
		else
			x=super.onKeyDown(keyCode, event);
		
		return x;
	}
	
	
	
	/**
	 * Highlights the tapped menu item, then picks the target by its id; an unmatched id keeps the
	 * KutuphaneActivity intent created first.
	 */
	public void menuClick(View v){
		
		if(v!=null){
			v.setBackgroundResource(R.drawable.activemenubg);	
		
		Intent i=new Intent(this,KutuphaneActivity.class);
		
		switch (v.getId()) {
		
		
		
		case R.id.mnHomeLayout:
        	i=new Intent(this,AnaSayfaActivity.class);
			break;
		case R.id.mnPusulaLayout:
        	i=new Intent(this,PusulaActivity.class);
			break;
		case R.id.mnHatimlerLayout:
        	i=new Intent(this,ZikirmatikActivity.class);
			break;
		case R.id.mnDahasiLayout:
        	i=new Intent(this,AyarlarActivity.class);
			break;
			
		default:
			break;
		}
		startActivity(i);
		finish();
		
		}
	}
	
}
