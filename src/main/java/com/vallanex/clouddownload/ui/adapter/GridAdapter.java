package com.vallanex.clouddownload.ui.adapter;

import android.content.Context;

import com.vallanex.clouddownload.model.NavigationInfo;

import java.util.List;

/**
 * The grid of one navigation section: NavigationAdapter's cells, taking its arguments in the order
 * MainRecyclerAdapter passes them.
 */
public class GridAdapter extends NavigationAdapter {

    public GridAdapter(Context context, List<NavigationInfo> data) {
        super(data, context);
    }
}
