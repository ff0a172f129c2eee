// Stand-in for the QQ SDK (not served by any registry here): the token of a session (none is held here).
package com.tencent.connect.auth;

public class QQToken {
}
