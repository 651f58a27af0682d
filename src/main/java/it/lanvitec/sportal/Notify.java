/*
 * Shows a notification message stored in the "info" preferences: the HTML text from mytext, and a
 * button that opens mylink. The button is enabled only when a link is stored. The back area closes
 * the screen and opens Main.
 */
package it.lanvitec.sportal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

@SuppressWarnings("deprecation")
public class Notify extends Activity{
	
	
	TextView txt;
	Button link;
	Context cont;
	@Override
	protected void onCreate(Bundle savedInstanceState) {			//Parte iniziale dell'Activity di visualizzazione della notifica
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_notify);
        cont=this;
        
        this.TapBack();
        
		SharedPreferences shared= getSharedPreferences("info",MODE_PRIVATE);		
		// This fallback text appears when no message was ever stored.
		final String string_temp = shared.getString("mytext","Errore di visualizzazione, ci scusiamo per il disagio.");
		final String link_temp = shared.getString("mylink","");
        txt=(TextView) findViewById(R.id.listmex);
        txt.setText(Html.fromHtml(string_temp));
		link=(Button) findViewById(R.id.linkmex);
		// The stored link defaults to empty, and an empty link leaves the button disabled with no
		// handler.
		if(!link_temp.isEmpty()){		
		link.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				String url = link_temp;
				 if (!url.startsWith("http://") && !url.startsWith("https://"))
				       url = "http://" + url;
				 Uri uri= Uri.parse(url);
				 Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
				 startActivity(intent); 
				 
			}
		});
		}else{link.setEnabled(false);}
	}
	
	private void TapBack(){									//Metodo per tornare al menu principale
		LinearLayout back=(LinearLayout) findViewById(R.id.linear_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){				
				finish();
				// Main is started explicitly after finishing rather than reached through the back
				// stack.
				Intent inten= new Intent(cont,Main.class);
				startActivity(inten);				
			}
		});
	}
}
