/*
 * A full-screen translucent dialog with no title bar that shows the custom_progressbar layout,
 * with a message in its textView1 label set either at construction or later through setText.
 */
package com.fenberix.onkotool.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.fenberix.onkotool.R;

public class DialogUtils extends Dialog{
	
	
	public DialogUtils(Context context,String text) {
			
			super(context, android.R.style.Theme_Translucent);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.custom_progressbar);
			
			TextView tv=findViewById(R.id.textView1);
			
			tv.setText(text);
		}
	
	public DialogUtils(Context context) {
			
			super(context, android.R.style.Theme_Translucent);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.custom_progressbar);
		}
	
	/**
	 * Works after either constructor because both load the same content view that holds textView1.
	 */
	public void setText(String text){
		TextView tv=findViewById(R.id.textView1);
		tv.setText(text);
	}
	
	
	

}
