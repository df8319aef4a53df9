/*
 * Maps a key character to its DTMF tone by its position in KEYS and plays it on one lazily made
 * tone generator, which onKeyDown starts and onKeyUp stops.
 */
package defaultpackage;

import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Plays the dial tone of a key while it is held.
 */
public class KeyInputManager {

    private static final KeyInputManager INSTANCE = new KeyInputManager();
    private static final String KEYS = "0123456789*#";
    /**
     * Must stay in the same order as KEYS: index 10 ('*') plays TONE_DTMF_S and index 11 ('#')
     * plays TONE_DTMF_P.
     */
    private static final int[] TONES = {ToneGenerator.TONE_DTMF_0, ToneGenerator.TONE_DTMF_1,
            ToneGenerator.TONE_DTMF_2, ToneGenerator.TONE_DTMF_3, ToneGenerator.TONE_DTMF_4,
            ToneGenerator.TONE_DTMF_5, ToneGenerator.TONE_DTMF_6, ToneGenerator.TONE_DTMF_7,
            ToneGenerator.TONE_DTMF_8, ToneGenerator.TONE_DTMF_9, ToneGenerator.TONE_DTMF_S,
            ToneGenerator.TONE_DTMF_P};

    private ToneGenerator toneGenerator;

    public static KeyInputManager getInstance() {
        return INSTANCE;
    }

    public void onKeyDown(char c) {
        int index = KEYS.indexOf(c);
        // A character outside KEYS, such as 'A', gives -1 and plays nothing.
        if (index < 0) {
            return;
        }
        if (toneGenerator == null) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 80);
        }
        toneGenerator.startTone(TONES[index]);
    }

    public void onKeyUp() {
        if (toneGenerator != null) {
            toneGenerator.stopTone();
        }
    }
}
