/*
 * A settings entry that, when clicked, opens the address held in the link_market_more string
 * resource through an ACTION_VIEW intent. Both constructors install the same click listener, so
 * the entry behaves alike whether it is inflated with or without a style.
 */
package com.pririlix.jazzcat.steampunkfearfoundryfree;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.util.AttributeSet;

public class LinkPreference extends Preference {

	public LinkPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		initListener(context);
	}
	
	public LinkPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initListener(context);
	}
	
	private void initListener(final Context context) {
		setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick( Preference preference ) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData( Uri.parse( context.getResources().getString( R.string.link_market_more) ) );
				context.startActivity(i);					
				// Returning true tells the preference framework that the click was handled.
				return true;
			}
		});
	}
	
}
