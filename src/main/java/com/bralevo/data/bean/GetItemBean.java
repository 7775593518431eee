package com.bralevo.data.bean;

/**
 * Field names match the response keys listed below, so renaming a field breaks the mapping.
 */
public class GetItemBean {

	/**
	 * id : 4511
	 * acct_id : 3
	 * number : 课程5
	 * class_id : 6
	 * name :
	 * mode : 1
	 * weight : 3
	 * needpoint : 5
	 * userpoint : 3424.47
	 * balance : 9555.00
	 * content :
	 * img :
	 * productnum : 0
	 * need_address : 0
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
	/**
	 * productnum is the only int here; every other value, amounts such as userpoint included,
	 * stays a String.
	 */
	public int productnum;
	public String need_address;
	public String desc;
}
