package com.homestatic;

/**
 * One entry of the home screen's right promoted-app feed.
 */
public class HomeStaticRightClass {
	/**
	 * Plain holder; every field stays null until it is set.
	 */
	public String app_name;
	public String app_pakage_name;
	public String app_icon_url;
}
