package com.is360.videoplayer.home; public class TravelFragment extends android.support.v4.app.Fragment {}
