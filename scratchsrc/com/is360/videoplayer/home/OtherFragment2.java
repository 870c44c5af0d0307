package com.is360.videoplayer.home; public class OtherFragment2 extends android.support.v4.app.Fragment {}
