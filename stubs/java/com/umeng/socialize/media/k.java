// Stand-in of the social sign-in/share SDK: share content of one platform.
package com.umeng.socialize.media;

public class k extends BaseShareContent {
}
