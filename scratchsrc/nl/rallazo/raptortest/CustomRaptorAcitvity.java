package nl.rallazo.raptortest; public class CustomRaptorAcitvity extends android.app.Activity {}
