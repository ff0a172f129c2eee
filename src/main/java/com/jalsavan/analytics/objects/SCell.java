/*
 * Holds a GSM cell's id, location area code and network operator.
 */
package com.jalsavan.analytics.objects;

public class SCell {

	public int CID;
	public int LAC;
	public String MCCMNC;

}
