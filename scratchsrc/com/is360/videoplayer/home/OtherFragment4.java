package com.is360.videoplayer.home; public class OtherFragment4 extends android.support.v4.app.Fragment {}
