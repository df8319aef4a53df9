/*
 * Shows a phone-style dial pad. Each key view listed in keyCharMap is wired up in initViews. When
 * a key is pressed, its character is appended to the input field and reported to KeyInputManager
 * as a key-down, with a matching key-up on release. Press state arrives through onPressedChanged.
 * onKey and onClick are also registered on the keys, but onClick only acts on the close button,
 * which posts a KeyboardCloseEvent to the event bus.
 */
package com.telderix.show.mvp.view.fragment;

import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;

import com.telderix.show.R;
import com.components.CallKeyItemView;
import com.evvemex.base.framework.BaseFragment;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import defaultpackage.KeyInputManager;
import defaultpackage.KeyboardCloseEvent;
import defaultpackage.EventBusManager;

import java.util.Map;
import java.util.Set;

public class KeyboardFragment extends BaseFragment implements View.OnClickListener, View.OnKeyListener,
        CallKeyItemView.OnPressedListener {

    @BindView(R.id.edt_input)
    EditText mEdtInput;
    @BindView(R.id.iv_close_keyboard)
    ImageView mIvClose;

    /**
     * Maps each key's view id to the character it types. Its key set is also the list of views
     * wired up in initViews, so adding a key needs only a new entry here and a matching
     * CallKeyItemView in the layout. The map is static, so it is filled once and shared by every
     * instance.
     */
    private static final Map<Integer, Character> keyCharMap = new ArrayMap<>();

    static {
        keyCharMap.put(R.id.key_one, '1');
        keyCharMap.put(R.id.key_two, '2');
        keyCharMap.put(R.id.key_three, '3');
        keyCharMap.put(R.id.key_four, '4');
        keyCharMap.put(R.id.key_five, '5');
        keyCharMap.put(R.id.key_six, '6');
        keyCharMap.put(R.id.key_seven, '7');
        keyCharMap.put(R.id.key_eight, '8');
        keyCharMap.put(R.id.key_nine, '9');
        keyCharMap.put(R.id.key_star, '*');
        keyCharMap.put(R.id.key_zero, '0');
        keyCharMap.put(R.id.key_pound, '#');
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews(View view) {
        mIvClose.setOnClickListener(this);
        Set<Integer> keys = keyCharMap.keySet();
        for (Integer key : keys) {
            // Each id must resolve to a CallKeyItemView in this layout; a missing view gives null
            // here, and setOnKeyListener then throws NullPointerException.
            CallKeyItemView keyView = view.findViewById(key);
            keyView.setOnKeyListener(this);
            keyView.setOnClickListener(this);
            keyView.setOnPressedListener(this);
        }
    }

    @Override
    public void initListeners(View view) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_key_board;
    }

    private void inputChar(char c) {
        // Editable.append adds the character at the end of the text whatever the cursor position.
        // The input manager is notified only after the text changes.
        mEdtInput.getText().append(c);

        KeyInputManager.getInstance().onKeyDown(c);
    }

    private void releaseKey() {
        KeyInputManager.getInstance().onKeyUp();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Views that are not dial keys are ignored; dial key views report through onPressedChanged.
        if (v instanceof CallKeyItemView || !keyCharMap.containsKey(v.getId())) {
            return false;
        }

        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                inputChar(keyCharMap.get(v.getId()));
                break;
            case KeyEvent.ACTION_UP:
                releaseKey();
                break;
            default:
                break;
        }
        // Always returns false, so the key event is never consumed and still reaches the view's
        // default handling.
        return false;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.iv_close_keyboard) {
            EventBusManager.getDefault().post(new KeyboardCloseEvent(4));
            return;
        }
    }

    @Override
    public void onPressedChanged(View v, boolean pressed) {
        int keyId = v.getId();
        if (!keyCharMap.containsKey(keyId)) {
            return;
        }

        // A press types the character and sends key-down, and the matching release sends key-up,
        // so each press yields exactly one character.
        if (pressed) {
            inputChar(keyCharMap.get(keyId));
        } else {
            releaseKey();
        }
    }
}
