// Stand-in for the QQ SDK (a sign-in service not available here): a session token, which never exists
// here, so nothing makes one.
package com.tencent.connect.auth;

public class QQToken {
}
