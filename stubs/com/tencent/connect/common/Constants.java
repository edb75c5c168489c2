// Stand-in for the QQ SDK (a sign-in service not available here): the request codes and the login
// response keys the app reads.
package com.tencent.connect.common;

public class Constants {
    public static final int REQUEST_LOGIN = 1001;
    public static final int REQUEST_APPBAR = 1002;
    public static final String PARAM_ACCESS_TOKEN = "access_token";
    public static final String PARAM_EXPIRES_IN = "expires_in";
    public static final String PARAM_OPEN_ID = "openid";
}
