/*
 * Holds one weather snapshot in plain fields: a current value, five numbered groups that each have
 * two ints and a string, and six int C codes. Nothing here fetches or computes weather; callers
 * fill the fields through the setters and read them back, and returnCode reads only its argument.
 */
package com.draverio.ezanvakti.util;

public class HavaDurumu {

	/**
	 * The five groups birinci to besinci each keep an H int, an L int and a string (birv, ikiv,
	 * ucv, dortv, besv). The fields are package-private, so code in this package can also reach
	 * them without the accessors.
	 */
	int suanDerece;
    int birinciH;
    int birinciL;
    String birv;
    int ikinciH;
    int ikinciL;
    String ikiv;
    int ucuncuH;
    int ucuncuL;
    String ucv;
    int dorduncuH;
    int dorduncuL;
    String dortv;
    int besinciH;
    int besinciL;
    String besv;
    
    /**
     * There is one C code for suanC and one for each of the five numbered groups; each is 0 until
     * it is set.
     */
    int suanC;
    int birinciC;
    int ikinciC;
    int ucuncuC;
    int dorduncuC;
    int besinciC;
    
    public String getBirv() {
		return birv;
	}
	public void setBirv(String birv) {
		this.birv = birv;
	}
	public String getIkiv() {
		return ikiv;
	}
	public void setIkiv(String ikiv) {
		this.ikiv = ikiv;
	}
	public String getUcv() {
		return ucv;
	}
	public void setUcv(String ucv) {
		this.ucv = ucv;
	}
	public String getDortv() {
		return dortv;
	}
	public void setDortv(String dortv) {
		this.dortv = dortv;
	}
	public String getBesv() {
		return besv;
	}
	public void setBesv(String besv) {
		this.besv = besv;
	}
	public int getSuanDerece() {
		return suanDerece;
	}
	public void setSuanDerece(int suanDerece) {
		this.suanDerece = suanDerece;
	}
	public int getBirinciH() {
		return birinciH;
	}
	public void setBirinciH(int birinciH) {
		this.birinciH = birinciH;
	}
	public int getBirinciL() {
		return birinciL;
	}
	public void setBirinciL(int birinciL) {
		this.birinciL = birinciL;
	}
	public int getIkinciH() {
		return ikinciH;
	}
	public void setIkinciH(int ikinciH) {
		this.ikinciH = ikinciH;
	}
	public int getIkinciL() {
		return ikinciL;
	}
	public void setIkinciL(int ikinciL) {
		this.ikinciL = ikinciL;
	}
	public int getUcuncuH() {
		return ucuncuH;
	}
	public void setUcuncuH(int ucuncuH) {
		this.ucuncuH = ucuncuH;
	}
	public int getUcuncuL() {
		return ucuncuL;
	}
	public void setUcuncuL(int ucuncuL) {
		this.ucuncuL = ucuncuL;
	}
	public int getDorduncuH() {
		return dorduncuH;
	}
	public void setDorduncuH(int dorduncuH) {
		this.dorduncuH = dorduncuH;
	}
	public int getDorduncuL() {
		return dorduncuL;
	}
	public void setDorduncuL(int dorduncuL) {
		this.dorduncuL = dorduncuL;
	}
	public int getBesinciH() {
		return besinciH;
	}
	public void setBesinciH(int besinciH) {
		this.besinciH = besinciH;
	}
	public int getBesinciL() {
		return besinciL;
	}
	public void setBesinciL(int besinciL) {
		this.besinciL = besinciL;
	}
	public int getSuanC() {
		return suanC;
	}
	public void setSuanC(int suanC) {
		this.suanC = suanC;
	}
	public int getBirinciC() {
		return birinciC;
	}
	public void setBirinciC(int birinciC) {
		this.birinciC = birinciC;
	}
	public int getIkinciC() {
		return ikinciC;
	}
	public void setIkinciC(int ikinciC) {
		this.ikinciC = ikinciC;
	}
	public int getUcuncuC() {
		return ucuncuC;
	}
	public void setUcuncuC(int ucuncuC) {
		this.ucuncuC = ucuncuC;
	}
	public int getDorduncuC() {
		return dorduncuC;
	}
	public void setDorduncuC(int dorduncuC) {
		this.dorduncuC = dorduncuC;
	}
	public int getBesinciC() {
		return besinciC;
	}
	public void setBesinciC(int besinciC) {
		this.besinciC = besinciC;
	}
	/**
	 * Reads the first two characters as a decimal int and remaps a fixed set of values; any other
	 * number passes through unchanged, so "05x" gives 5 while "10x" gives 3. A null or
	 * one-character string returns 0, and so does "11", so a result of 0 alone does not tell these
	 * cases apart.
	 */
	public int returnCode(String v){
		int r=0;
		if(v!=null && v.length()>=2){
			// Integer.parseInt throws NumberFormatException for a non-numeric prefix such as "ab",
			// and nothing here catches it; a prefix like "-3" parses and is returned as -3.
			r=Integer.parseInt(v.substring(0, 2));
			// Cases 3 and 4 both end at 8; the switch only rewrites r, so a value with no case
			// keeps the parsed number.
			switch(r){
			case 1:
				r=11;
				break;
			case 2:
				r=7;
				break;
			case 3:
				r=8;
				break;
			case 4:
				r=8;
				break;
			case 9:
				r=13;
				break;
			case 10:
				r=3;
				break;
			case 11:
				r=0;
				break;
			case 13:
				r=4;
				break;
			case 50:
				r=6;
				break;
			}
		}
		return r;
	}
}
