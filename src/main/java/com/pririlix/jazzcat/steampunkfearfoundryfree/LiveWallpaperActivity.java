/*
 * A launcher activity that shows one dialog offering Settings or Continue. Settings opens
 * LiveWallpaperPreferences with request code 2, and when that screen returns, the dialog is shown
 * again. Continue starts the system live wallpaper picker with request code 1, and any result from
 * the picker finishes the activity. Cancelling the dialog also finishes it.
 */
package com.pririlix.jazzcat.steampunkfearfoundryfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

public class LiveWallpaperActivity extends Activity {

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		super.onActivityResult( requestCode, resultCode, data );

		// 1: wallpaper chooser, 2: settings screen
		if( requestCode == 1 ) {
			finish();
		} else if( requestCode == 2 ) {
			// showDialog reuses the dialog already built for id 0 rather than calling
			// onCreateDialog again.
			showDialog( 0 );
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to run before any content is shown, so it comes before the dialog is
		// opened.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		showDialog( 0 );
	}	

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 0 is built here, so any other id returns null.
		Dialog dialog = null;
		switch(id) {
		    case 0:
		    	LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate( R.layout.dialog_main, (ViewGroup) findViewById(R.id.dialog_main));
				
				dialog = new AlertDialog.Builder( this )
					.setTitle( R.string.app_name )
					.setView( layout )
					.setCancelable( true )
					.setNegativeButton( R.string.button_settings, new DialogInterface.OnClickListener() {
						@Override
						public final void onClick( DialogInterface dialog, int which ) {
							startActivityForResult( new Intent( getBaseContext(), LiveWallpaperPreferences.class ), 2 );
						}
					} )
					.setPositiveButton( R.string.button_continue, new DialogInterface.OnClickListener() {
						@Override
						public final void onClick( DialogInterface dialog, int which ) {	
							Toast toast = Toast.makeText(getApplicationContext(), R.string.select_toast, Toast.LENGTH_LONG );
							Intent intent = new Intent();
							
							// On API 16 and later, the intent names this app's
							// LiveWallpaperService so the picker can go straight to it. Older
							// versions open the generic chooser and show the select_toast hint.
							if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN ) {
								intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
								intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, 
										new ComponentName(getApplicationContext(), LiveWallpaperService.class));
							}
							else {
								toast.show();
								intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
							}

							try {
								startActivityForResult( intent, 1 );
							} catch(ActivityNotFoundException ex) {
								toast.cancel();
								toast.setText( R.string.no_chooser );
								toast.setDuration( Toast.LENGTH_LONG );
								toast.show();
								dialog.dismiss();
								finish();	
							}
						}
					} )
					.setOnCancelListener( new DialogInterface.OnCancelListener() {
						@Override
						public final void onCancel( DialogInterface dialog ) {
							// Cancelling ends the activity because it has nothing else to show.
							dialog.dismiss();
							finish();
						}		
					} )
					.create();		
				break;
		}
		return dialog;
	}
	
}
