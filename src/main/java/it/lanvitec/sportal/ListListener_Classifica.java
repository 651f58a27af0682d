/*
 * Click listener for a standings list: the tapped row's fields are copied into a Bundle and
 * ClassificaDettaglio is started with them. Both constructors take the same item type; the flag
 * passed to the second decides which list is read and whether the row's girone is added.
 */
package it.lanvitec.sportal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import it.lanvitec.sportal.classificaFeedCL.RssItemClassifica;

import java.util.List;

public class ListListener_Classifica implements AdapterView.OnItemClickListener {

	List<RssItemClassifica> listItems;
	/**
	 * Same element type as listItems; only the second constructor fills it.
	 */
	List<it.lanvitec.sportal.classificaFeedCL.RssItemClassifica> listItems_lc;
	
	boolean check=false;
	
	Activity activity;
	
	
	public ListListener_Classifica(List<RssItemClassifica> aListItems, Activity anActivity){
		this.listItems = aListItems;
		activity = anActivity;
	
	}
	
	public ListListener_Classifica(List<it.lanvitec.sportal.classificaFeedCL.RssItemClassifica> aListItems, boolean lc,  Activity anActivity){
		this.listItems_lc = aListItems;
		activity = anActivity;
		check = lc;
	
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

	        // Explicit intent with no action or data, targeting ClassificaDettaglio.
	        Intent intent = new Intent(null,null, activity, ClassificaDettaglio.class);
	        
	        Bundle bundle = new Bundle();
	        // pos indexes the stored list directly, so its order must match the adapter's rows.
	        // The flagged branch sends ten keys, adding girone, and the other sends nine.
	        if(check) {	
	        	bundle.putString("giocate", listItems_lc.get(pos).getGiocate());
	        	bundle.putString("differenzareti", listItems_lc.get(pos).getDiff());
	        	bundle.putString("golsubiti", listItems_lc.get(pos).getGS());
	        	bundle.putString("nome",listItems_lc.get(pos).getName());
	        	bundle.putString("golfatti", listItems_lc.get(pos).getGF());
	        	bundle.putString("pareggiate", listItems_lc.get(pos).getPareggiate());
	        	bundle.putString("perse", listItems_lc.get(pos).getPerse());
	        	bundle.putString("punti", listItems_lc.get(pos).getPunti());
	        	bundle.putString("vinte", listItems_lc.get(pos).getVinte()); 
	        	bundle.putString("girone", listItems_lc.get(pos).getGirone());
	        
	        }else{
	        	bundle.putString("giocate", listItems.get(pos).getGiocate());
	        	bundle.putString("differenzareti", listItems.get(pos).getDiff());
	        	bundle.putString("golsubiti", listItems.get(pos).getGS());
	        	bundle.putString("nome",listItems.get(pos).getName());
	        	bundle.putString("golfatti", listItems.get(pos).getGF());
	        	bundle.putString("pareggiate", listItems.get(pos).getPareggiate());
	        	bundle.putString("perse", listItems.get(pos).getPerse());
	        	bundle.putString("punti", listItems.get(pos).getPunti());
	        	bundle.putString("vinte", listItems.get(pos).getVinte());    	
	        	
	        }     
               
            intent.putExtras(bundle);
            // With CLEAR_TOP, if a ClassificaDettaglio is already in the task, the activities
            // above it are finished and it is recreated with these extras.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
    		// Must come right after startActivity to replace the default transition.
    		activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);            
	}

}
