package com.fenberix.onkotool.server;

public class Json {
	
	public enum JSON{
		
		// Parse information when Network operation is requested for getCityState
		CITY_STATE,
		
		// Parse information when Network operation is requested for Registration
		REGISTER,
		
		// Parse information when Network operation is requested for Request
		REQUEST,
		
		// Parse information when Network operation is requested for LinkList
		LINK,

		// Parse information when Network operation is requested for RequestList
		GET_REQUEST_LIST,

		// Parse information when Network operation is requested for Access Key Validation
		VALIDATE_ACCESS_KEY,

		// Parse information when Network operation is requested for Citation List
		GET_CITATION_LIST,

		// Parse information when Network operation is requested for Conference List
		GET_CONFERENCES
	}
}
