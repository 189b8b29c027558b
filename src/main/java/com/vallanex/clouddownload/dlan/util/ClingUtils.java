package com.vallanex.clouddownload.dlan.util;

import android.content.Context;

import com.vallanex.clouddownload.dlan.ui.DLANAct;
import com.vallanex.clouddownload.ui.act.PlayAct;

public class ClingUtils {

    /** Casts an m3u8 stream to a TV through the cast screen. */
    public static void startM3U8DLAN(Context context, String url) {
        DLANAct.startAct(context, url);
    }

    /** Plays an m3u8 stream in the app's player. */
    public static void startM3U8Play(Context context, String url) {
        PlayAct.startAct(context, url);
    }
}
