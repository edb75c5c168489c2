/*
 * Callback pair reporting a login result: user data, or an error message.
 */
package com.belnedor.fuji.fragment.me.login;

import com.belnedor.fuji.User.user;

public interface  LoginCallback {
    public void OnSuccess(user userInfo);
    public void OnError(String errorInfo);
}
