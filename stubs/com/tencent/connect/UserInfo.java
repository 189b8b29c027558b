// Stand-in for the QQ Open SDK (com.tencent.connect), a sign-in service not available here: no user info can be fetched.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        listener.onError(new UiError(-1, "QQ未登录", "QQ user info is not available"));
    }
}
