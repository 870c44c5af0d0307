// Stand-in of the social sign-in/share SDK: share content of one WeChat target.
package com.umeng.socialize.aa.b;

import com.umeng.socialize.media.BaseShareContent;

public class a_2 extends BaseShareContent {
}
