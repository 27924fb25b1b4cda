/*
 * A preferences-screen row that opens a link when tapped and draws one fixed image behind itself.
 * Every constructor calls the superclass constructor and then attachClickListener, so each
 * instance gets the click handler however it is inflated.
 */
package com.pririlix.jazzcat.common;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.pririlix.jazzcat.steampunkfearfoundryfree.R;

public class LinkPreferenceSteampunkDroid extends Preference {
    public LinkPreferenceSteampunkDroid(Context context) {
        super(context);
        attachClickListener(context);
    }

    public LinkPreferenceSteampunkDroid(Context context, AttributeSet attrs) {
        super(context, attrs);
        attachClickListener(context);
    }

    public LinkPreferenceSteampunkDroid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        attachClickListener(context);
    }

    private void attachClickListener(final Context context) {
        setOnPreferenceClickListener(new LinkPreferenceSteampunkDroidClickListener(this, context));
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        View view = super.getView(convertView, parent);
        // The background is reapplied on every getView call, so recycled row views keep the image.
        view.setBackgroundResource(R.drawable.steampunk_droid);
        return view;
    }
}
