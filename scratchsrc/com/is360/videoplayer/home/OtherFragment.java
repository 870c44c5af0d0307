package com.is360.videoplayer.home; public class OtherFragment extends android.support.v4.app.Fragment {}
