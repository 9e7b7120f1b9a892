/*
 * Base type whose subclasses compute a phase value from time t.
 */
package com.draverio.ezanvaktilit.util.HicriHesap;

public abstract class AyDurumlari
{
	public abstract double calculatePhase(double t);
}
