/*
 * Sends an HTTP POST to a stored URL on a background thread and returns the response body text to
 * a listener on the UI thread. A caller builds the task with a context, URL, optional form entity
 * and a Json.JSON tag, registers a listener, then calls start. doInBackground posts the entity if
 * one is present and reads the body only on a 200 status. onPostExecute passes the body and the
 * tag to the listener, and a failed or rejected request gives an empty string.
 */
package com.fenberix.onkotool.server;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class ServerTask extends AsyncTask<String, Void, String>{
	/**
	 * Both timeouts are in milliseconds: 1000 * 60 gives 60000, one minute each for connecting and
	 * for waiting on socket data.
	 */
	public static final int CONNECTION_TIMEOUT = 1000 * 60;
	public static final int SOCKET_TIMEOUT = 1000 * 60;
	public OnServerTaskCompletionListener listener;
	Context ctx;
	private UrlEncodedFormEntity entity;
	private String url;
	private Json.JSON type;
	
	public ServerTask(){
		
	}
	public ServerTask(Context context){
	}
    public ServerTask(Context context, String url, Json.JSON type){
    this.ctx=context;
    this.url=url;
    this.type=type;
    
    }
    
    public ServerTask(Context context, String url, UrlEncodedFormEntity entity, Json.JSON type){
    	this.ctx=context;
    	this.type=type;
    	this.url=url;
    	this.entity=entity;
    }
 
    /**
     * Leaves type null, so the listener receives a null tag for requests built this way.
     */
    public ServerTask(Context context, String url, UrlEncodedFormEntity entity){
    	this.ctx=context;
    	this.url=url;
    	this.entity=entity;
    }
   
    
    
    
    /**
     * An AsyncTask instance runs only once, so each request needs a new ServerTask; doInBackground
     * reads the url field rather than the passed parameter.
     */
    public void start(){
    	execute(url);
    }
    
    /**
     * With cancel(true) the worker thread may be interrupted, and AsyncTask then calls onCancelled
     * instead of onPostExecute, so the listener is not notified.
     */
    public void stop(){
    	cancel(true);
    }
    
    public void setOnServerTaskCompletionListener(OnServerTaskCompletionListener listnr){
    	listener = listnr;
    }
    @Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected String doInBackground(String... params) {
		String jsonString = "";
		HttpClient httpclient = null;
		
		// Create HTTP Client
		try {
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					CONNECTION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT);
			httpclient = new DefaultHttpClient(httpParameters);
			HttpPost httppost = new HttpPost(url);
			// Without an entity the POST goes out with an empty body.
			if(entity!=null){
			httppost.setEntity(entity);
			}

			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);

			// Any other status, including other 2xx codes, leaves the result as the empty string.
			if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity = response.getEntity();
				if (httpEntity != null) {
					jsonString = EntityUtils.toString(httpEntity);
					Log.d("response", jsonString);
				}
			}
		} catch (Exception e) {

		} finally {
			// Releases the client's connection, whether or not the reply was read.
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
		return jsonString;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Runs on the UI thread; the listener must be set before start because it is used here
		// without a check.
		listener.onServerTaskCompletion(result, type);
	}
	
	
}
