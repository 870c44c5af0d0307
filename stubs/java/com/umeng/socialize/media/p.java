// Stand-in of the social sign-in/share SDK: share content of one platform.
package com.umeng.socialize.media;

public class p extends BaseShareContent {
}
