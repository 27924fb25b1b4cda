/*
 * Tap handler for LinkPreferenceUndeadPharaoh. It builds an ACTION_VIEW intent from the
 * link_undead_pharaoh string resource and starts it with the context supplied at construction.
 */
package com.pririlix.jazzcat.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.pririlix.jazzcat.steampunkfearfoundryfree.R;

final class LinkPreferenceUndeadPharaohClickListener implements Preference.OnPreferenceClickListener {
    final LinkPreferenceUndeadPharaoh pharaoh;
    private final Context context;

    LinkPreferenceUndeadPharaohClickListener(LinkPreferenceUndeadPharaoh pharaoh, Context context) {
        this.pharaoh = pharaoh;
        this.context = context;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(context.getResources().getString(R.string.link_undead_pharaoh)));
        context.startActivity(intent);
        // The true result marks the click as consumed by this listener.
        return true;
    }
}
