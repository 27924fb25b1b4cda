/*
 * Click handler for LinkPreferenceSteampunkSkull. It reads the link_steampunk_skull string
 * resource, parses it into a URI and starts an ACTION_VIEW activity with the stored context.
 */
package com.pririlix.jazzcat.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.pririlix.jazzcat.steampunkfearfoundryfree.R;

final class LinkPreferenceSteampunkSkullClickListener implements Preference.OnPreferenceClickListener {
    final LinkPreferenceSteampunkSkull skull;
    private final Context context;

    LinkPreferenceSteampunkSkullClickListener(LinkPreferenceSteampunkSkull skull, Context context) {
        this.skull = skull;
        this.context = context;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(context.getResources().getString(R.string.link_steampunk_skull)));
        context.startActivity(intent);
        // True reports the click as consumed to the preference framework.
        return true;
    }
}
