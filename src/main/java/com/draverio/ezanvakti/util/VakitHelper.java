/*
 * Loads prayer-time settings and the chosen city from the AYARLAR and ULKE preference files once,
 * in the constructor. It then fills today's six times and tomorrow's imsak and gunes in one of two
 * ways: from stored per-day strings in VAKITLER or VAKITLER2 (the Diyanet path), or by computing
 * them with PrayTime from latitude, longitude and the device time zone. getSonrakiVakit picks the
 * next time after now and records it in svakit and vakitsirasi, which getSonrakiUyari reads, so it
 * must be called first. getTarihtekiVakit repeats both paths for any date but also overwrites the
 * shared city, update-date and staleness fields.
 */
package com.draverio.ezanvakti.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.draverio.ezanvakti.PrayTime;
import com.turkuazsoftware.ezanalarm.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class VakitHelper {
	
	private String navsehir = "";
    private Gun bugun = new Gun();
    private Gun yarin = new Gun();
    /**
     * Time of the vakit last chosen by getSonrakiVakit; until that runs it holds the construction
     * instant, and getSonrakiUyari measures warnings back from it.
     */
    private Date svakit = new Date();
    /**
     * Date of the last stored download ("guncelleme"); it stays at construction time when none is
     * read, so getVakitliGunSayisi then reports 29 days for an active city.
     */
    private Date guncelTar = new Date();
    private Context ctext;
    private ParseUtil parser = new ParseUtil();
    /**
     * Order 1 to 6 of the vakit last picked by getSonrakiVakit or passed to getSonrakiUyari.
     */
    public int vakitsirasi=0;
    public int vakitSessizSuresi = 15;
    public int dst = 0; //yaz saati uygulaması
    public int sessizdeyken=0;
    private Boolean isRemainingOut = false;
    private Boolean isOutOfDate = false;
    private Boolean isCumaTakip = false;
    
    private Boolean isVakitSessiz = false;
    private Boolean isAutoClose = false;
    private Boolean isImsakVaktinde = true;
    /**
     * Per-vakit sound choices, indexed by vakit order minus one (0 for imsak/sabah through 5 for
     * yatsi); slot 1 of ezanSesleri is never reloaded from settings, so it stays -1.
     */
    private int[] ezanSesleri={9,-1,2,2,2,2};
	private int[] uyariSesleri={0,18,0,0,0,0};
	private String[] ezanPathleri= {"","","","","",""};
	private String[] uyariPathleri={"","","","","",""};
	
	private int aktifSehir = 1; //0 ise vakit bilgisi yok.
	private boolean hasSecandCity = false;
	
    /**
     * Holds the PrayTime method number after the remapping in the constructor, not the raw setting
     * index.
     */
    private byte calculationMethod;
    /**
     * Per-time minute adjustments handed to PrayTime.tune in this order, followed by the extra
     * one.
     */
    private int tuneImsakOffset;
    private int tuneGunesOffset;
    private int tuneOgleOffset;
    private int tuneIkindiOffset; 
	private int tuneAksamOffset;
    private int tuneYatsiOffset;
    private int tuneExtraOffset;
    private boolean isShafi = false;
    private boolean isDiyanet = true;
    private String ulke;
	private String sehir;
	private float lat;
	private float lon;
	private Date navDate;
	public int ayarSapmaSuresi;
	public int ayarImsakUyariSuresi;
	public int ayarGunesUyariSuresi;
	public int ayarOgleUyariSuresi;
	public int ayarIkindiUyariSuresi;
	public int ayarAksamUyariSuresi;
	public int ayarYatsiUyariSuresi;
	private Boolean isOtomatikKazaTakip;
	private Boolean isImsakUyari;
	private Boolean isGunesUyari;
	private Boolean isOgleUyari;
	private Boolean isIkindiUyari;
	private Boolean isAksamUyari;
	private Boolean isYatsiUyari;
	private Boolean isSabahEzan;
	private Boolean isOgleEzan;
	private Boolean isIkindiEzan;
	private Boolean isAksamEzan;
	private Boolean isYatsiEzan;
	private int woeid;
    
    public VakitHelper(Context ctx)  {
    	// Everything runs in one try block: a number that does not parse stops loading at that
    	// point, prints the trace, and leaves every later field at its declared default.
    	try {
    		ctext=ctx;
    		
    		SharedPreferences ayar = getSharedPreferences(ctx,"AYARLAR");
    		
    		isDiyanet = ayar.getBoolean("isdiyanet", true); 
    		// The stored choice is remapped below, e.g. 3 becomes 5 and 4 becomes 1; 0 and 2 both
    		// become 3, and any other value is kept unchanged.
    		calculationMethod  = (byte)ayar.getInt("calculationmethod", 0);
    		// ayardaki seçim PrayTime hesaplama yöntemine çevrilir
    		switch (calculationMethod)
    		{
    			case 0: calculationMethod= 3;break;
    			case 1: calculationMethod= 2;break;
    			case 2: calculationMethod= 3;break;
    			case 3: calculationMethod= 5;break;
    			case 4: calculationMethod= 1;break;
    			case 5: calculationMethod= 4;break;
    			case 6: calculationMethod= 6;break;
    		}
    		// Single-letter keys hold the tune offsets; when unset, the defaults are -1, -7, 7, 5,
    		// 9, 9 and 1 minutes.
    		tuneImsakOffset =ayar.getInt("a", -1);
    		tuneGunesOffset=ayar.getInt("b", -7);
    		tuneOgleOffset=ayar.getInt("c", 7);
    		tuneIkindiOffset=ayar.getInt("d", 5);
    		tuneAksamOffset = ayar.getInt("e", 9);
    		tuneYatsiOffset=ayar.getInt("f", 9);
    		tuneExtraOffset=ayar.getInt("g", 1);
    		
    		isImsakVaktinde=ayar.getBoolean("isimsakvaktinde", true);
    		isShafi=ayar.getBoolean("isshafi", true);
    		
    		ayar = getSharedPreferences(ctx,"ULKE");
    		ulke=ayar.getString("ulke", "");
    		sehir=ayar.getString("sehir", "");
    		// Coordinates are stored as strings and parsed here, defaulting to 39.95 and 32.85;
    		// the computed path also uses these when aktifSehir is 0.
    		lat=Float.parseFloat(ayar.getString("lat", "39.95"));
    		lon=Float.parseFloat(ayar.getString("lon", "32.85"));
    		navsehir=ayar.getString("navsehir", "");
    		navDate=parser.parseStringtoDateforFile(ayar.getString("navguncelleme", "2012-01-01 00:00:00"));
    		
    		// Only a non-empty second city name sets hasSecandCity; aktifSehir below decides which
    		// city is actually used.
    		if(ayar.getString("sehir2","").equals(""))
    				hasSecandCity = false;
    		else
    			hasSecandCity = true;
    		
    		// The remaining settings and all day times load only inside this check; otherwise
    		// bugun and yarin keep their initial values and the Boolean switches stay null.
    		if (sehir != "") {
    			
	    		ayar = getSharedPreferences(ctx,"AYARLAR");
	    		// Durations are stored as strings and parsed as minutes; the warning lead times
	    		// default to 45, except gunes at 30.
	    		ayarSapmaSuresi = Integer.parseInt(ayar.getString("sapmasuresi","0"));
	    		ayarImsakUyariSuresi = Integer.parseInt(ayar.getString("imsakuyarisuresi","45"));
	    		ayarGunesUyariSuresi = Integer.parseInt(ayar.getString("gunesuyarisuresi","30"));
	    		ayarOgleUyariSuresi = Integer.parseInt(ayar.getString("ogleuyarisuresi","45"));
	    		ayarIkindiUyariSuresi = Integer.parseInt(ayar.getString("ikindiuyarisuresi","45"));
	    		ayarAksamUyariSuresi = Integer.parseInt(ayar.getString("aksamuyarisuresi","45"));
	    		ayarYatsiUyariSuresi = Integer.parseInt(ayar.getString("yatsiuyarisuresi","45"));
	    		
	    		sessizdeyken=ayar.getInt("sessizdeneyap", 0);
	    		vakitSessizSuresi = ayar.getInt("vakitsessizsure", 15);
	    		dst = ayar.getInt("dst", 0);
	    		
	    		isOtomatikKazaTakip=ayar.getBoolean("kazatakip", true);
	    		isCumaTakip = ayar.getBoolean("cumatakip", true);
	    		isVakitSessiz = ayar.getBoolean("vakitsessiz", false);
	    		isImsakUyari=ayar.getBoolean("imsakuyarionoff", true);
	    		isGunesUyari=ayar.getBoolean("gunesuyarionoff", true);
	    		isOgleUyari=ayar.getBoolean("ogleuyarionoff", true);
	    		isIkindiUyari=ayar.getBoolean("ikindiuyarionoff", true);
	    		isAksamUyari=ayar.getBoolean("aksamuyarionoff", true);
	    		isYatsiUyari=ayar.getBoolean("yatsiuyarionoff", true);
	    		isSabahEzan=ayar.getBoolean("sabahezanonoff", true);
	    		isOgleEzan=ayar.getBoolean("ogleezanonoff", true);
	    		isIkindiEzan=ayar.getBoolean("ikindiezanonoff", true);
	    		isAksamEzan=ayar.getBoolean("aksamezanonoff", true);
	    		isYatsiEzan=ayar.getBoolean("yatsiezanonoff", true);
	    		ezanSesleri[0]=ayar.getInt("sabahezansesi", 9);
	    		ezanPathleri[0]=ayar.getString("sabahezansesipath", "");
	    		ezanSesleri[2]=ayar.getInt("ogleezansesi", 2);
	    		ezanPathleri[2]=ayar.getString("ogleezansesipath", "");
	    		ezanSesleri[3]=ayar.getInt("ikindiezansesi", 2);
	    		ezanPathleri[3]=ayar.getString("ikindiezansesipath", "");
	    		ezanSesleri[4]=ayar.getInt("aksamezansesi", 2);
	    		ezanPathleri[4]=ayar.getString("aksamezansesipath", "");
	    		ezanSesleri[5]=ayar.getInt("yatsiezansesi", 2);
	    		ezanPathleri[5]=ayar.getString("yatsiezansesipath", "");
	    		uyariSesleri[0]=ayar.getInt("imsakuyarisesi", 0);
	    		uyariPathleri[0]=ayar.getString("imsakuyarisesipath", "");
	    		uyariSesleri[1]=ayar.getInt("gunesuyarisesi", 4);
	    		uyariPathleri[1]=ayar.getString("gunesuyarisesipath", "");
	    		uyariSesleri[2]=ayar.getInt("ogleuyarisesi", 0);
	    		uyariPathleri[2]=ayar.getString("ogleuyarisesipath", "");
	    		uyariSesleri[3]=ayar.getInt("ikindiuyarisesi", 0);
	    		uyariPathleri[3]=ayar.getString("ikindiuyarisesipath", "");
	    		uyariSesleri[4]=ayar.getInt("aksamuyarisesi", 0);
	    		uyariPathleri[4]=ayar.getString("aksamuyarisesipath", "");
	    		uyariSesleri[5]=ayar.getInt("yatsiuyarisesi", 0);
	    		uyariPathleri[5]=ayar.getString("yatsiuyarisesipath", "");
	    		
	    		// aktifSehir 1 selects the first city and above 1 the second; 0 skips the city
	    		// branches and falls into the computed path with the coordinates read above.
	    		aktifSehir=ayar.getInt("aktifsehir",1);
	    		if (aktifSehir>0 && isDiyanet) {
	    			if (aktifSehir>1) {
	    				ayar = getSharedPreferences(ctx,"ULKE");
	    	    		ulke=ayar.getString("ulke2", "");
	    	    		sehir=ayar.getString("sehir2", "");
	    				ayar = getSharedPreferences(ctx,"VAKITLER2");
	    				// The second city's stored times take no user shift, so only the DST hour
	    				// added below can move them.
	    				ayarSapmaSuresi = 0;
	    				woeid = ayar.getInt("woeid2",-1);
	    			}
	    			else
	    			{
	    				ayar = getSharedPreferences(ctx,"ULKE");
	    	    		ulke=ayar.getString("ulke", "");
	    	    		sehir=ayar.getString("sehir", "");
	    				ayar = getSharedPreferences(ctx,"VAKITLER");
	    				woeid = ayar.getInt("woeid1",-1);
	    			}
	    			// An empty update stamp marks the data out of date and leaves bugun and yarin
	    			// at their initial values.
	    			String guncelleme = ayar.getString("guncelleme", "");
	    			if (guncelleme=="") {
	    				isOutOfDate=true;
	    			} else {
	    				
	    				guncelTar = parser.parseStringtoDateforFile(ayar.getString("guncelleme", ""));
	    			
	    			Date simdi = new Date();
	    			
	    			long diffInMs = 0;
	    			diffInMs = (simdi.getTime() - guncelTar.getTime());
	    			// 25 days in milliseconds, 2,160,000,000; past it isRemainingOut is set, and
	    			// past 29 days, or when the stamp lies in the future, isOutOfDate is set.
	    			long gun25 = 25L*24*60*60*1000;
					 // dst 1 adds an hour to the shift and dst 2 removes one, so with a shift of 0
					 // and dst 1 every stored time moves by 3,600,000 ms.
					 switch(dst){
					 case 1:ayarSapmaSuresi = ayarSapmaSuresi + 60;break;
					 case 2:ayarSapmaSuresi = ayarSapmaSuresi - 60;break;
					 }
					 if (diffInMs>gun25) isRemainingOut=true;
	    			if (diffInMs>(gun25+ 4*24*60*60*1000) || diffInMs<0) isOutOfDate=true;
					// Shift converted to milliseconds and added to each stored time; e.g. -5
					// minutes gives -300,000.
					long fark = ayarSapmaSuresi*60000;
					
					
					// Stored times are looked up under the date string plus a suffix such as
					// -IMSAK; tomorrow is now plus exactly 24 hours, and only its imsak and gunes
					// are read.
					String bugunTarihString=parser.parseTarihforVakitToString(new Date());
					Date yarinTarih= new Date();
					yarinTarih.setTime(new Date().getTime()+(24*60*60*1000));
					bugun.imsak.setTime(parser.parseStringtoDateforFile(ayar.getString(bugunTarihString+"-IMSAK", "")).getTime()+fark);
					bugun.gunes.setTime(parser.parseStringtoDateforFile(ayar.getString(bugunTarihString+"-GUNES", "")).getTime()+fark);
					bugun.ogle.setTime(parser.parseStringtoDateforFile(ayar.getString(bugunTarihString+"-OGLE", "")).getTime()+fark);
					bugun.ikindi.setTime(parser.parseStringtoDateforFile(ayar.getString(bugunTarihString+"-IKINDI", "")).getTime()+fark);
					bugun.aksam.setTime(parser.parseStringtoDateforFile(ayar.getString(bugunTarihString+"-AKSAM", "")).getTime()+fark);
					bugun.yatsi.setTime(parser.parseStringtoDateforFile(ayar.getString(bugunTarihString+"-YATSI", "")).getTime()+fark);
					
					yarin.imsak.setTime(parser.parseStringtoDateforFile(ayar.getString(parser.parseTarihforVakitToString(yarinTarih)+"-IMSAK", "")).getTime()+fark);
					yarin.gunes.setTime(parser.parseStringtoDateforFile(ayar.getString(parser.parseTarihforVakitToString(yarinTarih)+"-GUNES", "")).getTime()+fark);
	    			}
	    		} else {
	    			// On the computed path with an active city, coordinates come from the
	    			// glat/glon keys instead of lat/lon, with the same defaults, and woeid is read
	    			// from ULKE.
	    			if (aktifSehir>0 && !isDiyanet) {
	    				if (aktifSehir>1) {
	    					ayar = getSharedPreferences(ctx,"ULKE");
	    	    			ulke=ayar.getString("ulke2", "");
	    	    			sehir=ayar.getString("sehir2", "");
	    	    			woeid = ayar.getInt("woeid2",-1);
	    	    			lat=Float.parseFloat(ayar.getString("glat2", "39.95"));
	    			    	lon=Float.parseFloat(ayar.getString("glon2", "32.85"));
	    				}
	    				else
	    				{
	    					ayar = getSharedPreferences(ctx,"ULKE");
	    	    			ulke=ayar.getString("ulke", "");
	    	    			sehir=ayar.getString("sehir", "");
	    	    			woeid = ayar.getInt("woeid1",-1);
	    	    			lat=Float.parseFloat(ayar.getString("glat", "39.95"));
	    			    	lon=Float.parseFloat(ayar.getString("glon", "32.85"));
	    				}
	    			}
	    			
	    			// PrayTime takes the offset in hours: a raw +3 h outside daylight time gives
	    			// 3.0, and a raw +1 h with 1 h of savings during daylight time gives 2.0; the
	    			// check uses the current instant.
	    			TimeZone tz = TimeZone.getDefault();
	    	        int dstSavings = tz.getDSTSavings();              // in milliseconds
	    	        double timezone;
	    	        if (tz.inDaylightTime(new Date()))
	    	        	timezone = (double) (tz.getRawOffset()+dstSavings) / (60 * 60 * 1000);
	    	        else
	    	        	timezone = (double) tz.getRawOffset() / (60 * 60 * 1000);
	    	        // The calculator gets the mapped method, Shafii or Hanafi asr according to
	    	        // isShafi, angle-based high-latitude adjustment, and the seven tune offsets.
	    	        PrayTime prayers = new PrayTime();
	    	        prayers.setTimeFormat(prayers.Time24);
	    	        prayers.setCalcMethod(this.calculationMethod);
	    	        if(isShafi == true)
	    	        	prayers.setAsrJuristic(prayers.Shafii);
	    	        else
	    	        	prayers.setAsrJuristic(prayers.Hanafi);
	    	        prayers.setAdjustHighLats(prayers.AngleBased);
	    	        
	    	        int[] offsets = {tuneImsakOffset, tuneGunesOffset, tuneOgleOffset, tuneIkindiOffset, tuneAksamOffset, tuneYatsiOffset, tuneExtraOffset};
	    	        prayers.tune(offsets); 
					  
					java.util.Date d = new java.util.Date();
				    Calendar cal= Calendar.getInstance();
					 
				    cal.setTime(d);
	    	         
	    	        // The returned list is read at positions 0, 1, 2, 3, 5 and 6, and position 4
	    	        // is not used; each hh:mm is joined to the local year, month and day to form a
	    	        // full date-time string.
	    	        ArrayList<String> prayerTimes = prayers.getPrayerTimes(cal, lat, lon, timezone);
	    	       
	    	        bugun.imsak.setTime(parser.parseStringtoDateforFile(d.getYear()+1900+"-"+(d.getMonth()+1)+"-"+d.getDate()+" "+prayerTimes.get(0)+":00").getTime());
	    	        bugun.gunes.setTime(parser.parseStringtoDateforFile(d.getYear()+1900+"-"+(d.getMonth()+1)+"-"+d.getDate()+" "+prayerTimes.get(1)+":00").getTime());
	    	        bugun.ogle.setTime(parser.parseStringtoDateforFile(d.getYear()+1900+"-"+(d.getMonth()+1)+"-"+d.getDate()+" "+prayerTimes.get(2)+":00").getTime());
	    	        bugun.ikindi.setTime(parser.parseStringtoDateforFile(d.getYear()+1900+"-"+(d.getMonth()+1)+"-"+d.getDate()+" "+prayerTimes.get(3)+":00").getTime());
	    	        bugun.aksam.setTime(parser.parseStringtoDateforFile(d.getYear()+1900+"-"+(d.getMonth()+1)+"-"+d.getDate()+" "+prayerTimes.get(5)+":00").getTime());
	    	        bugun.yatsi.setTime(parser.parseStringtoDateforFile(d.getYear()+1900+"-"+(d.getMonth()+1)+"-"+d.getDate()+" "+prayerTimes.get(6)+":00").getTime());
	    	        
	    	        // Advancing by 86,400,000 ms yields the next day's list, from which only
	    	        // tomorrow's imsak and gunes are kept.
	    	        d.setTime(d.getTime()+86400000);
	    	        cal.setTime(d);
	    	        ArrayList<String> prayerTimess = prayers.getPrayerTimes(cal, lat, lon, timezone);
	    	        yarin.imsak.setTime(parser.parseStringtoDateforFile(d.getYear()+1900+"-"+(d.getMonth()+1)+"-"+d.getDate()+" "+prayerTimess.get(0)+":00").getTime());
	    	        yarin.gunes.setTime(parser.parseStringtoDateforFile(d.getYear()+1900+"-"+(d.getMonth()+1)+"-"+d.getDate()+" "+prayerTimess.get(1)+":00").getTime());
	    		}
    		}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
    
    /**
     * Walks today's times from imsak to yatsi and returns the first one at or after now (equality
     * counts), or tomorrow's imsak once yatsi has passed, so the order is always 1 to 6. Example:
     * at 14:00, with ogle at 12:30 and ikindi at 15:40, it returns ikindi with order 4. The choice
     * is also stored in svakit and vakitsirasi.
     */
    public Vakit getSonrakiVakit() {
    	Vakit vakit = new Vakit();
    	Date suan = new Date();
			vakit.vakitSirasi = -1;
			if ((bugun.getImsak().getTime())-suan.getTime()>=0) {
				vakit.vakitSaati.setTime(bugun.imsak.getTime());
				vakit.vakitSirasi = 1;
				vakit.vakitAdi = ctext.getString(R.string.lblsabah);
				vakitsirasi=1;
				svakit.setTime(vakit.vakitSaati.getTime());
			} else if ((bugun.gunes.getTime())-suan.getTime()>=0) {
				vakit.vakitSaati.setTime(bugun.gunes.getTime());
				vakit.vakitSirasi = 2;
				vakit.vakitAdi = ctext.getString(R.string.lblgunes);
				vakitsirasi=2;
				svakit.setTime(vakit.vakitSaati.getTime());
			} else if ((bugun.ogle.getTime())-suan.getTime()>=0) {
				vakit.vakitSaati.setTime(bugun.ogle.getTime());
				vakit.vakitSirasi = 3;
				vakit.vakitAdi = ctext.getString(R.string.lblogle);
				vakitsirasi=3;
				svakit.setTime(vakit.vakitSaati.getTime());
			} else if ((bugun.ikindi.getTime())-suan.getTime()>=0) {
				vakit.vakitSaati.setTime(bugun.ikindi.getTime());
				vakit.vakitSirasi = 4;
				vakit.vakitAdi = ctext.getString(R.string.lblikindi);
				vakitsirasi=4;
				svakit.setTime(vakit.vakitSaati.getTime());
			} else if ((bugun.aksam.getTime())-suan.getTime()>=0) {
				vakit.vakitSaati.setTime(bugun.aksam.getTime());
				vakit.vakitSirasi = 5;
				vakit.vakitAdi = ctext.getString(R.string.lblaksam);
				vakitsirasi=5;
				svakit.setTime(vakit.vakitSaati.getTime());
			}  else if ((bugun.yatsi.getTime())-suan.getTime()>=0) {
				vakit.vakitSaati.setTime(bugun.yatsi.getTime());
				vakit.vakitSirasi = 6;
				vakit.vakitAdi = ctext.getString(R.string.lblyatsi);
				vakitsirasi=6;
				svakit.setTime(vakit.vakitSaati.getTime());
			} else {
				vakit.vakitSaati.setTime(yarin.imsak.getTime());
				vakit.vakitSirasi = 1;
				vakit.vakitAdi = ctext.getString(R.string.lblsabah);
				vakitsirasi=1;
				svakit.setTime(vakit.vakitSaati.getTime());
			}
		return vakit;
		}
		
    /**
     * Treats svakit, set by the previous getSonrakiVakit call, as the time of vakitId. If svakit
     * minus that vakit's lead minutes is still ahead of now, that warning is returned; otherwise
     * it returns the warning for the following vakit, taken from today's times, or from tomorrow's
     * imsak after yatsi. Example: ogle at 12:30 with a 45-minute lead gives 11:45; at 12:00 that
     * has passed, so ikindi minus its lead is returned with order 4. Values outside 1 to 6 give
     * order -1.
     */
    public Vakit getSonrakiUyari(int vakitId) {
    	vakitsirasi = vakitId;
    	Vakit uyari = new Vakit();
    	Date suan = new Date();
			uyari.vakitSirasi = -1;
			switch (vakitsirasi) {
			case 1: {
				if (svakit.getTime()-ayarImsakUyariSuresi*60000-suan.getTime()>0) {
					uyari.vakitAdi = ctext.getString(R.string.lblimsak);
					uyari.vakitSaati.setTime(svakit.getTime()-ayarImsakUyariSuresi*60000);
					uyari.vakitSirasi = 1;
					uyari.uyariSuresi = ayarImsakUyariSuresi;
					break;
				} else {
					uyari.vakitAdi = ctext.getString(R.string.lblgunes);
					uyari.vakitSaati.setTime(bugun.gunes.getTime()-ayarGunesUyariSuresi*60000);
					uyari.vakitSirasi = 2;
					uyari.uyariSuresi = ayarGunesUyariSuresi;
					break;
				}
			}
			case 2: {
				if (svakit.getTime()-ayarGunesUyariSuresi*60000-suan.getTime()>0) {
					uyari.vakitAdi = ctext.getString(R.string.lblgunes);
					uyari.vakitSaati.setTime(svakit.getTime()-ayarGunesUyariSuresi*60000);
					uyari.vakitSirasi = 2;
					uyari.uyariSuresi = ayarGunesUyariSuresi;
					break;
				} else {
					uyari.vakitAdi = ctext.getString(R.string.lblogle);
					uyari.vakitSaati.setTime(bugun.ogle.getTime()-ayarOgleUyariSuresi*60000);
					uyari.vakitSirasi = 3;
					uyari.uyariSuresi = ayarOgleUyariSuresi;
					break;
				}
			}
			case 3: {
				if (svakit.getTime()-ayarOgleUyariSuresi*60000-suan.getTime()>0) {
					uyari.vakitAdi = ctext.getString(R.string.lblogle);
					uyari.vakitSaati.setTime(svakit.getTime()-ayarOgleUyariSuresi*60000);
					uyari.vakitSirasi = 3;
					uyari.uyariSuresi = ayarOgleUyariSuresi;
					break;
				} else {
					uyari.vakitAdi = ctext.getString(R.string.lblikindi);
					uyari.vakitSaati.setTime(bugun.ikindi.getTime()-ayarIkindiUyariSuresi*60000);
					uyari.vakitSirasi = 4;
					uyari.uyariSuresi = ayarIkindiUyariSuresi;
					break;
				}
			}
			case 4: {
				if (svakit.getTime()-ayarIkindiUyariSuresi*60000-suan.getTime()>0) {
					uyari.vakitAdi = ctext.getString(R.string.lblikindi);
					uyari.vakitSaati.setTime(svakit.getTime()-ayarIkindiUyariSuresi*60000);
					uyari.vakitSirasi = 4;
					uyari.uyariSuresi = ayarIkindiUyariSuresi;
					break;
				} else {
					uyari.vakitAdi = ctext.getString(R.string.lblaksam);
					uyari.vakitSaati.setTime(bugun.aksam.getTime()-ayarAksamUyariSuresi*60000);
					uyari.vakitSirasi = 5;
					uyari.uyariSuresi = ayarAksamUyariSuresi;
					break;
				}
			}
			case 5: {
				if (svakit.getTime()-ayarAksamUyariSuresi*60000-suan.getTime()>0) {
					uyari.vakitAdi = ctext.getString(R.string.lblaksam);
					uyari.vakitSaati.setTime(svakit.getTime()-ayarAksamUyariSuresi*60000);
					uyari.vakitSirasi = 5;
					uyari.uyariSuresi = ayarAksamUyariSuresi;
					break;
				} else {
					uyari.vakitAdi = ctext.getString(R.string.lblyatsi);
					uyari.vakitSaati.setTime(bugun.yatsi.getTime()-ayarYatsiUyariSuresi*60000);
					uyari.vakitSirasi = 6;
					uyari.uyariSuresi = ayarYatsiUyariSuresi;
					break;
				}
			} case 6: {
				if (svakit.getTime()-ayarYatsiUyariSuresi*60000-suan.getTime()>0) {
					uyari.vakitAdi = ctext.getString(R.string.lblyatsi);
					uyari.vakitSaati.setTime(svakit.getTime()-ayarYatsiUyariSuresi*60000);
					uyari.vakitSirasi = 6;
					uyari.uyariSuresi = ayarYatsiUyariSuresi;
					break;
				} else {
					uyari.vakitAdi = ctext.getString(R.string.lblimsak);
					uyari.vakitSaati.setTime(yarin.imsak.getTime()-ayarImsakUyariSuresi*60000);
					uyari.vakitSirasi = 1;
					uyari.uyariSuresi = ayarImsakUyariSuresi;
					break;
				}
			}
			}
		
		return uyari;
    }
    
    /**
     * Builds one day's six times for tarih by the same two paths as the constructor, but rewrites
     * the shared ulke, sehir, guncelTar, isRemainingOut and isOutOfDate fields, and also woeid,
     * lat and lon on the computed path with an active city. Later getters therefore report
     * whatever this call last loaded.
     */
    public Gun getTarihtekiVakit(Date tarih) {
    	Gun birGun = new Gun();
    	birGun.setTarih(tarih);
		if (aktifSehir>0 && isDiyanet) {
			SharedPreferences ayar;
			if (aktifSehir>1) {
				ayar = getSharedPreferences(ctext,"ULKE");
	    		ulke=ayar.getString("ulke2", "");
	    		sehir=ayar.getString("sehir2", "");
			
			ayar = getSharedPreferences(ctext,"VAKITLER2");
				// The second city gets no user shift, only the DST hour, as in the constructor.
				ayarSapmaSuresi = dst == 1 ? 60 : (dst == 2 ? -60 : 0);
			} else {
				ayar = getSharedPreferences(ctext,"ULKE");
	    		ulke=ayar.getString("ulke", "");
	    		sehir=ayar.getString("sehir", "");
			ayar = getSharedPreferences(ctext,"VAKITLER");
			}
			String guncelleme = ayar.getString("guncelleme", "");
			if (guncelleme=="") {
				isOutOfDate=true;
				// An empty stamp returns a fresh Gun, dropping the date set above.
				birGun = new Gun();
			} else {
				guncelTar = parser.parseStringtoDateforFile(ayar.getString("guncelleme", ""));
				// Staleness is measured from tarih rather than now, and the flags are never
				// cleared, so asking about a distant date can mark the whole object stale.
				Date simdi = tarih;
				long diffInMs = 0;
				diffInMs = (simdi.getTime() - guncelTar.getTime());
				long gun25 = 25L*24*60*60*1000;
				if (diffInMs>gun25) isRemainingOut=true;
				if (diffInMs>(gun25+ 4*24*60*60*1000) || diffInMs<0) isOutOfDate=true;
				// For the first city, the shift is whatever the constructor left in
				// ayarSapmaSuresi.
				long fark = ayarSapmaSuresi*60000;
				
				String bugunTarihString=parser.parseTarihforVakitToString(tarih);
				birGun.imsak.setTime(parser.parseStringtoDateforFile(ayar.getString(bugunTarihString+"-IMSAK", "")).getTime()+fark);
				birGun.gunes.setTime(parser.parseStringtoDateforFile(ayar.getString(bugunTarihString+"-GUNES", "")).getTime()+fark);
				birGun.ogle.setTime(parser.parseStringtoDateforFile(ayar.getString(bugunTarihString+"-OGLE", "")).getTime()+fark);
				birGun.ikindi.setTime(parser.parseStringtoDateforFile(ayar.getString(bugunTarihString+"-IKINDI", "")).getTime()+fark);
				birGun.aksam.setTime(parser.parseStringtoDateforFile(ayar.getString(bugunTarihString+"-AKSAM", "")).getTime()+fark);
				birGun.yatsi.setTime(parser.parseStringtoDateforFile(ayar.getString(bugunTarihString+"-YATSI", "")).getTime()+fark);
			}
		} else {
			if (aktifSehir>0 && !isDiyanet) {
				if (aktifSehir>1) {
					SharedPreferences ayar = getSharedPreferences(ctext,"ULKE");
	    			ulke=ayar.getString("ulke2", "");
	    			sehir=ayar.getString("sehir2", "");
	    			woeid = ayar.getInt("woeid2",-1);
	    			lat=Float.parseFloat(ayar.getString("glat2", "39.95"));
			    	lon=Float.parseFloat(ayar.getString("glon2", "32.85"));
				}
				else
				{
					SharedPreferences ayar = getSharedPreferences(ctext,"ULKE");
	    			ulke=ayar.getString("ulke", "");
	    			sehir=ayar.getString("sehir", "");
	    			woeid = ayar.getInt("woeid1",-1);
	    			lat=Float.parseFloat(ayar.getString("glat", "39.95"));
			    	lon=Float.parseFloat(ayar.getString("glon", "32.85"));
				}
			}
			
			TimeZone tz = TimeZone.getDefault();
	        int dstSavings = tz.getDSTSavings();              // in milliseconds
	        double timezone;
	        // Daylight time is checked at tarih, so a date on the far side of a clock change gets
	        // that date's offset.
	        if (tz.inDaylightTime(tarih))
	        	timezone = (double) (tz.getRawOffset()+dstSavings) / (60 * 60 * 1000);
	        else
	        	timezone = (double) tz.getRawOffset() / (60 * 60 * 1000);
	        PrayTime prayers = new PrayTime();
	        prayers.setTimeFormat(prayers.Time24);
	        prayers.setCalcMethod(this.calculationMethod);
	        if(isShafi == true)
	        	prayers.setAsrJuristic(prayers.Shafii);
	        else
	        	prayers.setAsrJuristic(prayers.Hanafi);
	        prayers.setAdjustHighLats(prayers.AngleBased);
	        
	        int[] offsets = {tuneImsakOffset, tuneGunesOffset, tuneOgleOffset, tuneIkindiOffset, tuneAksamOffset, tuneYatsiOffset, tuneExtraOffset};
	        prayers.tune(offsets); 
			  
		    Calendar cal= Calendar.getInstance();
			
		    cal.setTime(tarih);
	         
	        ArrayList<String> prayerTimes = prayers.getPrayerTimes(cal, lat, lon, timezone);
	       
	        // Built from tarih's local fields; unlike the constructor, no next-day times are
	        // computed here.
	        birGun.imsak.setTime(parser.parseStringtoDateforFile(tarih.getYear()+1900+"-"+(tarih.getMonth()+1)+"-"+tarih.getDate()+" "+prayerTimes.get(0)+":00").getTime());
	        birGun.gunes.setTime(parser.parseStringtoDateforFile(tarih.getYear()+1900+"-"+(tarih.getMonth()+1)+"-"+tarih.getDate()+" "+prayerTimes.get(1)+":00").getTime());
	        birGun.ogle.setTime(parser.parseStringtoDateforFile(tarih.getYear()+1900+"-"+(tarih.getMonth()+1)+"-"+tarih.getDate()+" "+prayerTimes.get(2)+":00").getTime());
	        birGun.ikindi.setTime(parser.parseStringtoDateforFile(tarih.getYear()+1900+"-"+(tarih.getMonth()+1)+"-"+tarih.getDate()+" "+prayerTimes.get(3)+":00").getTime());
	        birGun.aksam.setTime(parser.parseStringtoDateforFile(tarih.getYear()+1900+"-"+(tarih.getMonth()+1)+"-"+tarih.getDate()+" "+prayerTimes.get(5)+":00").getTime());
	        birGun.yatsi.setTime(parser.parseStringtoDateforFile(tarih.getYear()+1900+"-"+(tarih.getMonth()+1)+"-"+tarih.getDate()+" "+prayerTimes.get(6)+":00").getTime());
	        
		}
    	return birGun;
    }
    
    public boolean isCumaTakip() {
    	return isCumaTakip;
	}
    

    /**
     * Maps vakit order to its call-to-prayer switch; order 2 and unknown orders are always false.
     * The Booleans are only loaded inside the constructor's city block, so without that block this
     * returns null.
     */
    public Boolean ezanOkunsunMu(int vakitSirasi) {
    	Boolean sonuc;
    	switch (vakitSirasi) {
		case 1 : sonuc=isSabahEzan;break;
		case 2 : sonuc=false;break;
		case 3 : sonuc=isOgleEzan;break;
		case 4 : sonuc=isIkindiEzan;break;
		case 5 : sonuc=isAksamEzan;break;
		case 6 : sonuc=isYatsiEzan;break;
		default: sonuc=false;break;
    	}
		return sonuc;
	}
	/**
	 * Same mapping for warnings, where order 2 has its own switch; these Booleans are likewise
	 * null if the constructor never loaded them.
	 */
	public Boolean uyariVerilsinMi(int vakitSirasi) {
		Boolean sonuc;
		switch (vakitSirasi) {
		case 1 : sonuc=isImsakUyari;break;
		case 2 : sonuc=isGunesUyari;break;
		case 3 : sonuc=isOgleUyari;break;
		case 4 : sonuc=isIkindiUyari;break;
		case 5 : sonuc=isAksamUyari;break;
		case 6 : sonuc=isYatsiUyari;break;
		default: sonuc=false;break;
    	}
		return sonuc;
	}
	
	public Gun getBugun() {return bugun;}

	public int getVakitSessizSure() {
		return vakitSessizSuresi;
		}
	
	public String getSehir() {return sehir;}
	public String getUlke() {return ulke;}

	/**
	 * i is the 1-based vakit order; 0 or any value above 6 throws ArrayIndexOutOfBoundsException.
	 */
	public int getEzanSesi(int i) {
		return this.ezanSesleri[i-1];
	}
	public int getUyariSesi(int i) {
		return this.uyariSesleri[i-1];
	}
	
	public String getEzanPath(int i) {
		return this.ezanPathleri[i-1];
	}
	public String getUyariPath(int i) {
		return this.uyariPathleri[i-1];
	}

	public Boolean isOtomatikTakip() {
		return isOtomatikKazaTakip;
	}
	
	public Boolean isRemainingOut() {
		return isRemainingOut;
	}
	
	public Boolean isOutOfDate() {
		return isOutOfDate;
	}

	public int getSessizdeNeYap() {
		return sessizdeyken;
	}

	/**
	 * Returns -1 when per-vakit silence is off; otherwise it returns the minutes saved under
	 * sessizsure plus a slot number, default 15. Orders above 2 shift down by one, so 1 and 2 read
	 * their own slots, 3 also reads slot 2, and 6 reads slot 5.
	 */
	public int isVakitSessiz(int vsira) {
		int sure = -1;
		if (this.isVakitSessiz == false) return sure;
		else {
			if (vsira>2) vsira--;
			SharedPreferences pref = getSharedPreferences(ctext,"AYARLAR");
    		sure = pref.getInt("sessizsure"+vsira, 15);
    		
		}
		return sure;

	}

	public boolean isAutoClose() {
		return isAutoClose;
	}
	
	public boolean isImsakVaktinde() {
		return isImsakVaktinde;
	}

	/**
	 * Opens the named preference file with mode 0, the private mode.
	 */
	public static SharedPreferences getSharedPreferences(Context ctxt, String string) {
		return ctxt.getSharedPreferences(string, 0);
	}

	public boolean hasSecondCity() {
		return hasSecandCity;
	}
	
	public int getActiveCity() {
		return aktifSehir;
	}
	public float getLat() {
		return this.lat;
	}

	public float getLon() {
		return this.lon;
	}

	public Date getNavDate() {
		return this.navDate;
	}
	
	public int getWoeid() {
		return woeid;
	}

	public String getNavSehir() {
		return navsehir;
	}

	public boolean isDiyanet() {
		return isDiyanet;
	}
	
	
	/**
	 * Days of stored data left: 30 when no city is active; otherwise 29 minus the whole days since
	 * guncelTar, e.g. an update 10 days ago gives 19. Past 29 days, or on any exception, it stays
	 * 1, while a future stamp gives more than 29.
	 */
	public int getVakitliGunSayisi() {
		int remainingday = 1;
		try {
		if (aktifSehir<1) {
			remainingday = 30;
		} else {
		Date simdi = new Date();
		long fark = (simdi.getTime() - guncelTar.getTime()) / (1000 * 60 * 60 * 24);
		if (fark <= 29) remainingday = (int) (29 - fark);
		}
		} catch (Exception ex) {}
		return remainingday;
	}
	//Returns false when neither Wi-Fi nor mobile data is connected.
	@SuppressWarnings("deprecation")
	public boolean HaveNetworkConnection() {
	    boolean HaveConnectedWifi = false;
	    boolean HaveConnectedMobile = false;
	    ConnectivityManager cm = (ConnectivityManager) ctext.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo[] netInfo = cm.getAllNetworkInfo();
	    // Type names are compared case-insensitively, so only WIFI and MOBILE entries count and
	    // all other network types are ignored.
	    for (NetworkInfo ni : netInfo) {
	        if (ni.getTypeName().equalsIgnoreCase("WIFI"))
	            if (ni.isConnected())   HaveConnectedWifi = true;
	        if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
	            if (ni.isConnected()) HaveConnectedMobile = true;
	    }
	    return HaveConnectedWifi || HaveConnectedMobile;
	}

	/**
	 * Tomorrow's imsak as the constructor filled it; getTarihtekiVakit does not update it.
	 */
	public Date getYarinImsak() {
		return yarin.getImsak();
	}

}
