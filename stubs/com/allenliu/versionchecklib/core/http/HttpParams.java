// Stand-in for CheckVersionLib (com.allenliu.versionchecklib), not served by the registries: request parameters, sent form-encoded.
package com.allenliu.versionchecklib.core.http;

import java.util.LinkedHashMap;

public class HttpParams extends LinkedHashMap<String, Object> {
}
