/*
 * Holds the server address parts and API method names that requests are built from. SERVER_URL,
 * URL_GET_CITY_STATE and IMAGE_PATH are each ROOT_URL plus a fixed path, so changing ROOT_URL
 * moves all three.
 */
package com.fenberix.onkotool.server;

public class ServerMethod {
	
	public static final String ROOT_URL = "https://api.backend.example/";
	public static final String SERVER_URL = ROOT_URL + "Glenmark/Onkotool/api/v2/";
	public static final String URL_GET_CITY_STATE = ROOT_URL +"territory/api/v1/?method=getStateAndCity";
	public static final String IMAGE_PATH = ROOT_URL + "Fenberix/Onkotool/linkimages/";

	/**
	 * Bare method names with no URL part; none of them carries a host or path.
	 */
	public static final String METHOD_SEARCH = "searchRequest";
	public static final String METHOD_REGISTER = "register";
	public static final String METHOD_LINK = "getLinks";
	public static final String METHOD_GET_REQUEST_LIST = "getRequestList";
	public static final String METHOD_VALIDATE_ACCESS_KEY = "validateAccessKey";
	public static final String METHOD_GET_CITATION_LIST = "getCitationList";
	public static final String METHOD_GET_CONFERENCES = "getConferences";
	
}
