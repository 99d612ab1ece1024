package com.fenberix.onkotool.server;

public interface OnServerTaskCompletionListener {
	
	/**
	 * 
	 * @param response, this response string returned from the calling class
	 * @param type, this represents the Json.JSON type of the request
	 */
	public void onServerTaskCompletion(String response, Json.JSON type);

}
