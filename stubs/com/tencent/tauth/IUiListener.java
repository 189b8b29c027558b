// Stand-in for the QQ Open SDK (com.tencent.tauth), a sign-in service not available here: result callback.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
