package com.is360.videoplayer.home; public class ShouyeFragment extends android.support.v4.app.Fragment {}
