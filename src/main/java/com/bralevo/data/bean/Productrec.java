package com.bralevo.data.bean;

/**
 * Prices, distance and browse count arrive as strings and must be parsed before any arithmetic or
 * comparison.
 */
public class Productrec {

	/**
	 * id : 176
	 * product_thumb :
	 * name : 空调
	 * distance : 2115.48
	 * dec :
	 * old_price : 699
	 * price : 699
	 * max_price : 799
	 * browse : 9
	 */

	public String id;
	public String product_thumb;
	public String name;
	public String distance;
	public String dec;
	public String old_price;
	public String price;
	public String max_price;
	public String browse;
}
