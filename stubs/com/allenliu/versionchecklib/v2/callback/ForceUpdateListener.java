// Stand-in for CheckVersionLib (com.allenliu.versionchecklib), not served by the registries: called when a forced update is turned down.
package com.allenliu.versionchecklib.v2.callback;

public interface ForceUpdateListener {
    void onShouldForceUpdate();
}
