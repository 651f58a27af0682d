/*
 * Offers two ways to leave the app: a Yes/No dialog, or a tap counter where a count of one shows a
 * toast and a higher count exits. Exiting starts Main with CLEAR_TOP and BROUGHT_TO_FRONT plus an
 * EXIT extra set to true, leaving it to Main to act on that flag.
 */
package it.lanvitec.sportal;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class ExitControl {

	/**
	 * Should be an Activity, since both the dialog and the startActivity call without
	 * FLAG_ACTIVITY_NEW_TASK need one.
	 */
	private Context mycontext;

	public ExitControl(Context context) {
		mycontext = context;
	}

	public void Confirm(){

		final Dialog dialog = new Dialog(mycontext);
		dialog.setContentView(R.layout.custon_dialog);


		dialog.setTitle(R.string.placeholder_title_chiusura);
		// set the custom dialog components - text, image and button

		TextView text = (TextView) dialog.findViewById(R.id.txtOrari);

		text.setText(R.string.placeholder_chiusura);
		ImageView image = (ImageView) dialog.findViewById(R.id.image);
		image.setMaxWidth(5);

		Button dialogButtonCanc = (Button) dialog.findViewById(R.id.dialogButtonCancel);
		// if button is clicked, close the custom dialog

		Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);	
		dialogButton.setText("Si");
		dialogButtonCanc.setText("No");

		dialogButtonCanc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialogButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				callExit();
			}
		});
		dialog.show();	
	}

	public void Confirm_tap(int numtap){

		// Any count of one or less, including zero, only warns; e.g. 1 shows the toast and 2
		// exits.
		if(numtap <=1){
			Toast toast  = Toast.makeText(mycontext, "Premi di nuovo per uscire", Toast.LENGTH_LONG);
			// Anchored bottom-center and lifted 160 pixels from the bottom edge.
			toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 160);
			// Recolors the text view inside the toast's default layout, where the toast has one.
			try{
			TextView tv = (TextView)toast.getView().findViewById(android.R.id.message);
			tv.setTextColor(Color.YELLOW);
			}catch(Exception e){}
			toast.show();	
		}else callExit();

	}

	private void callExit(){

		Intent intent = new Intent(mycontext, Main.class); //goHome		
		// CLEAR_TOP finishes every activity above an existing Main in the task, so Main ends up on
		// top and receives the EXIT extra.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		intent.putExtra("EXIT", true);

		mycontext.startActivity(intent);
	}	

}
