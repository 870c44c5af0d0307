package com.sdk.display.core.input;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Parcelable;

import com.lannenex.display.NfcMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the VR viewer SDK's NFC manager, one per process. It reads the NDEF message of an
 * NFC discovery intent, keeps it, passes it to its listeners, and asks for foreground dispatch
 * only when the device has an NFC adapter.
 */
public class NfcManager {

    public interface NfcStateListener {
        void onMessage(NfcMessage message);

        void onHidden();
    }

    private static NfcManager instance;

    private final List<NfcStateListener> listeners = new ArrayList<NfcStateListener>();
    private NdefMessage ndefMessage;

    private NfcManager() {
    }

    public static synchronized NfcManager getInstance(Context context) {
        if (instance == null) {
            instance = new NfcManager();
        }
        return instance;
    }

    public void addListener(NfcStateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(NfcStateListener listener) {
        listeners.remove(listener);
    }

    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (!NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)
                && !NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                && !NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
            return;
        }
        Parcelable[] messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (messages != null && messages.length > 0) {
            ndefMessage = (NdefMessage) messages[0];
            for (NfcStateListener listener : new ArrayList<NfcStateListener>(listeners)) {
                listener.onMessage(NfcMessage.fromNdef(ndefMessage));
            }
        }
    }

    public NdefMessage getNdefMessage() {
        return ndefMessage;
    }

    /** Volume keys belong to the viewer only while a viewer tag has been read. */
    public boolean isVolumeKeysDefault() {
        return ndefMessage != null;
    }

    public void enableForeground(Activity activity) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
        if (adapter != null) {
            Intent intent = new Intent(activity, activity.getClass())
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pending = PendingIntent.getActivity(activity, 0, intent,
                    PendingIntent.FLAG_MUTABLE);
            adapter.enableForegroundDispatch(activity, pending, null, null);
        }
    }

    public void disableForeground(Activity activity) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
        if (adapter != null) {
            adapter.disableForegroundDispatch(activity);
        }
    }
}
