package com.homestatic;

/**
 * One entry of the home screen's left promoted-app feed.
 */
public class HomeStaticLeftClass {
	/**
	 * Plain holder; every field stays null until it is set.
	 */
	public String app_name;
	public String app_pakage_name;
	public String app_icon_url;
}
