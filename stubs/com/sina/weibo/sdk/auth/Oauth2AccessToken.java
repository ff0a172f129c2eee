// Stand-in for the Weibo SDK (the served 11.x lacks WbShareHandler and these callbacks): a sign-in token (never issued here).
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
}
