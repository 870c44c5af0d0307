package com.is360.videoplayer.home; public class OtherFragment3 extends android.support.v4.app.Fragment {}
