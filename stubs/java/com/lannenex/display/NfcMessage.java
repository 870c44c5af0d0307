package com.lannenex.display;

import android.nfc.NdefMessage;

import java.util.Arrays;

/**
 * Stand-in for the VR viewer SDK's message read from a viewer's NFC tag: it keeps the tag's bytes
 * and compares by them.
 */
public class NfcMessage {
    private final byte[] content;

    private NfcMessage(byte[] content) {
        this.content = content;
    }

    public static NfcMessage fromNdef(NdefMessage message) {
        return new NfcMessage(message.toByteArray());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NfcMessage && Arrays.equals(content, ((NfcMessage) other).content);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(content);
    }
}
