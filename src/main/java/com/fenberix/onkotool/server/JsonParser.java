/*
 * Turns one server JSON reply into stored data on a background thread and reports a status string
 * back. A caller builds it with a context, a Json.JSON type and the raw reply, sets an
 * OnParsingCompletionListener, then calls start. doInBackground picks a parse method by type; each
 * one checks the reply's code and, on 200, writes rows through Database or values through
 * Preferences. The result is "Success", the server's message, or an exception's message, and
 * onPostExecute passes it with the type to the listener on the UI thread.
 */
package com.fenberix.onkotool.server;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.fenberix.onkotool.database.Database;
import com.fenberix.onkotool.preferences.Preferences;
import com.fenberix.onkotool.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParser extends AsyncTask<String, Void, String>{
	
	Context ctx;
	/**
	 * Chooses the parse method in doInBackground and is set only by the three-argument
	 * constructor.
	 */
	private Json.JSON type;
	private String json = "";
	private Preferences prefs;
	private Database db;
	/**
	 * onPostExecute calls this with every result, so it must be set before the task finishes.
	 */
	public OnParsingCompletionListener listener;
	
	/**
	 * This is the default constructor
	 */
	public JsonParser(){
		
	}
	
	/**
	 * This is an overloaded constructor
	 * @param ctx, represents the Context object
	 */
	public JsonParser(Context ctx){
		// Leaves type, db and prefs unset, so a parser built this way cannot run any parse method.
		this.ctx = ctx;
	}
	
	/**
	 * This is another overloaded constructor
	 * @param ctx, represents the Context object, same as above
	 * @param type, represents the Json.JSON object, to check for the type of response
	 * @param json, represents the String response from the server
	 */
	
	public JsonParser(Context ctx, Json.JSON type, String json){
		this.ctx = ctx;
		this.type = type;
		this.json = json;
		
		// Database and Preferences are created once here and shared by all parse methods of this
		// parser.
		db = new Database(this.ctx);
		
		prefs = new Preferences(this.ctx);
	}

	/**
	 * This method is used to start the AsyncTask, if the parameterized constructor is initialized
	 */
	public void start(){
		// Runs with no arguments; doInBackground reads this.json, not its params.
		execute();
	}
	
	/**
	 * This method is used to stop the AsyncTask
	 */
	public void stop(){
		// cancel(true) may interrupt the background work, and under AsyncTask rules onPostExecute
		// then does not run, so the listener gets no call.
		this.cancel(true);
	}
	
	/**
	 * This is a setter method for initializing OnParsingCompletionListener
	 * @param listener, represents the OnParsingCompletionListener object
	 */
	public void setOnParsingCompletionListener(OnParsingCompletionListener listener){
		this.listener = listener;
	}
	
	/**
	 * Overridden method from AsyncTask class, that runs prior to doInBackground method
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected String doInBackground(String... params) {
		String response = "";
		try{
			// Every Json.JSON constant has its own case, so default only leaves the empty
			// response.
			switch (this.type) {
			case CITY_STATE:
				response = parseCityAndState();
				break;
				
			case REGISTER:
				response = parseRegistration();
				break;

			case LINK:
				response = parseLinks();
				break;
				
			case REQUEST:
				response = parseResponseofRequest();
				break;
			
			case GET_REQUEST_LIST:
				response = parseGetRequestList();
				break;
				
			case VALIDATE_ACCESS_KEY:
				response = parseValidateAccessKeyResponse();
				break;
				
			case GET_CITATION_LIST:
				response = parseGetCitationList();
				break;
				
			case GET_CONFERENCES:
				response = parseGetConferences();
				break;
				
			default:
				break;
			}
		}
		catch(Exception e){
			Log.e("JSON PARSER", e.getMessage().toString());
			// Any parse or database failure, such as a missing key, ends up here, and its message
			// becomes the response the listener receives.
			response = e.getMessage();
		}
		
		return response;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Runs on the UI thread and passes back the same type that chose the parse method.
		listener.onParsingCompletion(result, type);
	}
	
	/**
	 * Handles the search-request reply: on code 200 it may also store android_version.
	 */
	private String parseResponseofRequest() throws Exception{
		String response = "";
		
		JSONObject job = new JSONObject(this.json);
		
		// A code other than 200 returns the server's message; if "message" is missing, getString
		// throws and the caller gets the exception message instead.
		if(job.getInt("code") == 200){
			if(job.has("android_version")){
				// Written under new_app_version, the same key parseLinks and parseRegistration
				// write, so whichever reply stored android_version last decides the value.
				prefs.setInt("new_app_version", job.getInt("android_version"));
			}
			response =  "Success";
		}
		else{
			response = job.getString("message");
		}
		
		return response;
	}
	
	private String parseLinks() throws Exception{
		String response = "";
		
		JSONObject jo = new JSONObject(this.json);
		if(jo.getInt("code") == 200){
			
			if(jo.has("android_version")){
				prefs.setInt("new_app_version", jo.getInt("android_version"));
			}
			JSONArray links = jo.getJSONArray("links");
			if(links.length() > 0){
				for(int i=0; i<links.length(); i++){
					JSONObject link = links.getJSONObject(i);
					
					// Upsert by id: db.check on this SELECT chooses UPDATE or INSERT; if id 7 is
					// already stored and id 9 is not, link 7 is updated and link 9 inserted.
					String query = "SELECT * FROM tbl_links WHERE id = "+link.getInt("id");
					if(db.check(query)){
						Log.i("Splash", "Check query b4 update");
						// Text values pass through escape so that quotes inside them do not end
						// the SQL literal; ids go in as ints from getInt.
						String query_update = "UPDATE tbl_links SET linkTitle='"+escape(link.getString("title"))+
								"', links='"+escape(link.getString("link"))+"', images='"+escape(link.getString("image"))+
								"', time='"+escape(link.getString("time"))+
								"' WHERE id="+link.getInt("id");
						db.update(query_update);
					}
					else{
						Log.i("Splash", "Check query b4 insert");
						String query_insert = "INSERT INTO tbl_links(id, linkTitle, links, images, time) "
								+ "VALUES ("
								+ link.getInt("id")+", '"
								+ escape(link.getString("title"))+"' , '"
								+ escape(link.getString("link"))+"', '"
								+ escape(link.getString("image"))+"' , '"
								+ escape(link.getString("time"))+"')";
						db.insert(query_insert);
					}
				}
			}
		
			response = "Success";
		}
		else{
			response = jo.getString("message");
		}
		
		return response;
	}
	
	private String parseGetRequestList() throws Exception{
		String response = "";
		
		JSONObject jo = new JSONObject(this.json);
		// Same code check and upsert-by-id steps as parseLinks, without any android_version
		// handling.
		if(jo.getInt("code") == 200){
			JSONArray requests = jo.getJSONArray("requests");
			if(requests.length() > 0){
				for(int i=0; i<requests.length(); i++){
					JSONObject request = requests.getJSONObject(i);
					
					String query = "SELECT * FROM tbl_requests WHERE id = "+request.getInt("id");
					if(db.check(query)){
						String query_update = "UPDATE tbl_requests SET title='"+escape(request.getString("title"))+
								"', time='"+escape(request.getString("time"))+
								"' WHERE id="+request.getInt("id");
						db.update(query_update);
					}
					else{
						String query_insert = "INSERT INTO tbl_requests(id, title, time) "
								+ "VALUES ("
								+ request.getInt("id")+", '"
								+ escape(request.getString("title"))+"' , '"
								+ escape(request.getString("time"))+"')";
						db.insert(query_insert);
					}
				}
			}
		
			response = "Success";
		}
		else{
			response = jo.getString("message");
		}
		
		return response;
	}
	
	private String parseRegistration() throws Exception{
		JSONObject job = new JSONObject(this.json);
		
		String response = "";
		
		if(job.getInt("code") == 200){
			
			// Stored only on code 200; a reply without "id" throws before the version or "Success"
			// is set.
			prefs.setInt("user_id", job.getInt("id"));
			if(job.has("android_version")){
				prefs.setInt("new_app_version", job.getInt("android_version"));
			}
			response = "Success";
		}
		else{
			response = job.getString("message");
		}
		return response;
	}
	
	private String parseValidateAccessKeyResponse() throws Exception{
		JSONObject job = new JSONObject(json);
		String response = "";
		
		if(job.getInt("code") == 200){
			// Only success writes the flag; a failed validation leaves any earlier value
			// unchanged.
			prefs.setBoolean("access_key_validation_status", true);
			response = "Success";
		}
		else{
			response = job.getString("message");
		}
		
		return response;
		
	}
	
	private String parseCityAndState() throws Exception{
		
		JSONArray ja;
		JSONObject jo;
		String response = "";
		
		JSONObject jobj = new JSONObject(this.json);
		if(jobj.getInt("code") == 200){
			// FOR STATE
			ja = jobj.getJSONArray("state");
			if(ja.length() > 0){
				for(int i=0; i<ja.length(); i++){
					jo = ja.getJSONObject(i);
					
					String qCheck = "SELECT * FROM tbl_state WHERE id="+jo.getInt("id");
					
					if(db.check(qCheck)){
						String qUpdate = "UPDATE tbl_state SET name='"+escape(jo.getString("name"))+"', "
								+ "country_id="+jo.getInt("country_id")+" WHERE id="+jo.getInt("id");
						
						db.update(qUpdate);
					}
					else{
						String qInsert = "INSERT INTO tbl_state(id, name, country_id) "
								+ "VALUES("+jo.getInt("id")+", '"
								+escape(jo.getString("name"))+"', '"
								+jo.getInt("country_id")+"')";
						
						db.insert(qInsert);
					}
					
				}
			}
			
			// FOR CITY
			ja = jobj.getJSONArray("city");
			if(ja.length() > 0){
				
				for(int i=0; i<ja.length(); i++){
					jo = ja.getJSONObject(i);
					
					String qCheck = "SELECT * FROM tbl_city WHERE id="+jo.getInt("id");
					
					if(db.check(qCheck)){
						String qUpdate = "UPDATE tbl_city SET name='"+escape(jo.getString("name"))+"', "
								+ "state_id="+jo.getInt("state_id")+" WHERE id="+jo.getInt("id");
						
						db.update(qUpdate);
					}
					else{
						String qInsert = "INSERT INTO tbl_city(id, name, state_id) "
								+ "VALUES("+jo.getInt("id")+", '"
								+escape(jo.getString("name"))+"', '"
								+jo.getInt("state_id")+"')";
						
						db.insert(qInsert);
					}
					
				}
			}
			response = "Success";
			
		}
		else{
			response = jobj.getString("message");
		}
		
		return response;
	}
	
	private String parseGetCitationList() throws Exception{
		String response = "";
		
		JSONObject jobj = new JSONObject(this.json);
		// The test is reversed compared with the other parsers, with the same outcome: the message
		// when the code is not 200, upsert then "Success" when it is.
		if(jobj.getInt("code") != 200){
			response = jobj.getString("message");
		}
		else{
			JSONArray citations = jobj.getJSONArray("citations");
			if(citations.length() > 0){
				for(int i=0; i<citations.length(); i++){
					JSONObject cit = citations.getJSONObject(i);
					
					String qCheck = "SELECT * FROM tbl_citations WHERE id = "+cit.getInt("id");
					if(db.check(qCheck)){
						String qUpdate = "UPDATE tbl_citations SET citation='"+escape(cit.getString("citation"))+
								"', heading='"+escape(cit.getString("heading"))+"', subheading='"+escape(cit.getString("subheading"))+
								"', type='"+escape(cit.getString("type"))+"', time='"+escape(cit.getString("time"))+
								"' WHERE id="+cit.getInt("id");
						
						db.update(qUpdate);
					}
					else{
						String qInsert = "INSERT INTO tbl_citations(id, citation, heading, subheading, type, time) "
								+ "VALUES ("
								+ cit.getInt("id")+", '"
								+ escape(cit.getString("citation"))+"' , '"
								+ escape(cit.getString("heading"))+"' , '"
								+ escape(cit.getString("subheading"))+"' , '"
								+ escape(cit.getString("type"))+"' , '"
								+ escape(cit.getString("time"))+"')";
						db.insert(qInsert);
					}
				}
			}
			
			response = "Success";
		}
		return response;
	}
	
	private String parseGetConferences() throws Exception{
		String response = "";
		
		JSONObject jobj = new JSONObject(this.json);
		if(jobj.getInt("code") == 200){
			
			JSONArray ja = jobj.getJSONArray("conferences");
			if(ja.length() > 0){
				for(int i=0; i<ja.length(); i++){
					JSONObject jo = ja.getJSONObject(i);
					
					// deleted arrives as a string; Boolean.parseBoolean is true only for "true" in
					// any letter case, so "false", "1" or "yes" all take the upsert path.
					if(Boolean.parseBoolean(jo.getString("deleted"))){
						// Conference ids are handled as quoted, escaped strings here, unlike the
						// integer ids in the other tables.
						String qDelete = "DELETE FROM tbl_conference_updates WHERE id='"+escape(jo.getString("id"))+"'";
						db.update(qDelete);
					}
					else{
						String qCheck = "SELECT * FROM tbl_conference_updates WHERE id='"+escape(jo.getString("id"))+"'";
						if(db.check(qCheck)){
							// locality is always written as '0', and start_timestamp comes from
							// startdate through Utils.convertDateInToTimestamp with the "dd MMMM
							// yyyy" pattern.
							String qUpdate = "UPDATE tbl_conference_updates SET event='"+escape(jo.getString("event"))+
									"', start_date='"+escape(jo.getString("startdate"))+"', end_date='"+escape(jo.getString("enddate"))+
									"', venue='"+escape(jo.getString("venue"))+"', site='"+escape(jo.getString("site"))+
									"', locality='0'"+
									", start_timestamp='"+
									Utils.convertDateInToTimestamp(jo.getString("startdate"), "dd MMMM yyyy")+
									"' WHERE id='"+escape(jo.getString("id"))+"'";
							
							db.update(qUpdate);
							Log.e("JSON Parser", "parseGetConferences: "+qUpdate);
						}
						else{
							String qInsert = "INSERT INTO tbl_conference_updates(id, event, start_date, end_date, venue, site, locality, start_timestamp) "+
									"VALUES('"+escape(jo.getString("id"))+"', '"+escape(jo.getString("event"))+"', '"+escape(jo.getString("startdate"))+"', '"+escape(jo.getString("enddate"))+
									"', '"+escape(jo.getString("venue"))+"', '"+escape(jo.getString("site"))+"', '0', '"+
									Utils.convertDateInToTimestamp(jo.getString("startdate"), "dd MMMM yyyy")+"')";
							db.insert(qInsert);
							Log.e("JSON Parser", "parseGetConferences: "+qInsert);
						}
					}
				}
			}
		
			response = "Success";
		}
		else{
			response = jobj.getString("message");
		}
		
		return response;
	}
	
	/**
	 * Doubles single quotes so the value can be placed inside a quoted SQL literal
	 */
	private static String escape(String value){
		// For example, Patient's guide becomes Patient''s guide, which SQL reads back with a
		// single quote.
		return value.replace("'", "''");
	}
		
}
