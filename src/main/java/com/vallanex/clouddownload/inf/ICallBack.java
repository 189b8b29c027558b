/*
 * Callback interface that hands one int position to its implementer.
 */
package com.vallanex.clouddownload.inf;

public interface ICallBack {
    void onCallBack(int position);
}
