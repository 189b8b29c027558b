// Stand-in for CheckVersionLib (com.allenliu.versionchecklib), not served by the registries: HTTP method of the version request.
package com.allenliu.versionchecklib.core.http;

public enum HttpRequestMethod {
    POST
}
