package com.fenberix.onkotool.server;

public interface OnParsingCompletionListener {
	
	/**
	 * 
	 * @param response, this response string returned from the calling class
	 * @param type, this represents the Json.JSON type of the request
	 */
	public void onParsingCompletion(String response, Json.JSON type);

}
