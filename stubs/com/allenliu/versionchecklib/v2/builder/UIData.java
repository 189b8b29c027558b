// Stand-in for CheckVersionLib (com.allenliu.versionchecklib), not served by the registries: what the update dialog
// would show; the app's listener returns none, so it has no members.
package com.allenliu.versionchecklib.v2.builder;

public class UIData {
}
