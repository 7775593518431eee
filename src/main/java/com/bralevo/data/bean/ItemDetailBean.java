package com.bralevo.data.bean;

/**
 * Same keys as GetItemBean but without productnum; every value, numeric ones included, is kept as
 * a String.
 */
public class  ItemDetailBean  {
	
  /**
 * id : 631
 * acct_id : 2
 * number : 杯子1
 * class_id : 3
 * name : 2
 * mode : 1
 * weight : 0
 * needpoint : 1
 * userpoint : 3500.0
 * balance : 100.0
 * content : 温心
 * img :
 * need_address : 1
 * desc :
 */

	public String id;
	public String acct_id;
	public String number;
	public String class_id;
	public String name;
	public String mode;
	public String weight;
	public String needpoint;
	public String userpoint;
	public String balance;
	public String content;
	public String img;
	public String need_address;
	public String desc;


}
