/*
 * Holds one business's display and location data as plain string fields, with a banner list that
 * starts empty rather than null.
 */
package com.bralevo.data.bean;

import java.util.ArrayList;
import java.util.List;

public class BusinessInfo {

	public String id;
	public String appname;
	public String brand_ico;
	public String brand_tip;
	public String lng;
	public String lat;
	public String bulletin;
	public String hotcall;
	public String address;
	public String distance;
	public String baiduurl;
	public List<Banner> mzbanner=new ArrayList<Banner>();
}
