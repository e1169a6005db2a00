/*
 * Adds a nearby-places button to the chat extension panel, with a fixed title and the
 * ic_chat_around icon; tapping it opens a web page for the user's stored location in the common H5
 * activity.
 */
package com.lorraro.program.ui.message.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.lorraro.program.R;
import com.lorraro.program.data.sp.AccountSp;
import com.lorraro.program.ui.UiHelper;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

/**
 * 周边
 */
public class AroundPlugin implements IPluginModule {

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context,R.drawable.ic_chat_around);
    }

    @Override
    public String obtainTitle(Context context) {
        return "周边";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // Coordinates come from AccountSp as strings and replace the {lat} and {lng} placeholders
        // verbatim, so the page receives whatever was last saved there.
        String latitude = AccountSp.getLatitude(currentFragment.getActivity());
        String longitude = AccountSp.getLongitude(currentFragment.getActivity());
        String url = "https://m.journeyapp.example/tls/open/web/poi/geonearby?lat={lat}&lng={lng}".replace("https","http").replace("{lat}",latitude)
                .replace("{lng}",longitude);
        UiHelper.toCommonH5Activity(currentFragment.getActivity(),url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
