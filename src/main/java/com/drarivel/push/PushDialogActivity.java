/*
 * Shows a pushed item on a title-less screen with its text and two buttons: one opens the pushed
 * URL in WebViewActivity and closes this screen, the other only closes it.
 */
package com.drarivel.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.drarivel.zwtzflib.R;
import com.drarivel.zwtzflib.WebViewActivity;

public class PushDialogActivity extends Activity {
	
	
	   protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
		        // Must run before setContentView, since window features cannot be requested once
		        // content is set.
		        requestWindowFeature(Window.FEATURE_NO_TITLE); 
		        setContentView(R.layout.push_dialog_layout);
		        TextView content = (TextView)findViewById(R.id.news_content);
		        content.setText(getIntent().getStringExtra("content"));
		        // Held final so the click listener can pass it on under the key haorenurl; both
		        // extras come from the Intent PushManager builds for consult pushes shown by
		        // dialog.
		        final String newsurl = getIntent().getStringExtra("newsurl");
		        Button look = (Button)findViewById(R.id.news_look);
		        Button ignore = (Button)findViewById(R.id.news_ignore);
		        look.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent startConsultNewsIntent = new Intent(PushDialogActivity.this,WebViewActivity.class);
						startConsultNewsIntent.putExtra("haorenurl", newsurl);
						startConsultNewsIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startConsultNewsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(startConsultNewsIntent);
						// Finishing removes this screen from the back stack, so leaving the web
						// page does not return to it.
						finish();
					}
		        });
		        ignore.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
		        });
		      }

}
