// Stand-in of the social sign-in/share SDK: a platform handler registered through the config.
package com.umeng.socialize.sso;

public class o extends UMSsoHandler {
}
