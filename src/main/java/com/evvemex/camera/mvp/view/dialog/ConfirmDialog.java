/*
 * Builds a dialog view in code from four optional pieces of text (title, description, primary
 * button and secondary button), stacked vertically. Subclass factories fill the protected fields
 * and then call showIn, which adds the fragment under its class name unless one of the same class
 * is already in the activity. The fields are read in onCreateView, so they must be set before the
 * dialog is shown. A missing text hides its row, and each shown button dismisses before calling
 * its listener.
 */
package com.evvemex.camera.mvp.view.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvemex.camera.R;

/**
 * A title, an optional text and one or two buttons; a button closes the dialog, then runs its
 * action. The app's dialogs below are this one with their own texts. The actions are not kept
 * across a re-creation, so a re-created dialog closes itself.
 */
public class ConfirmDialog extends DialogFragment {

    protected CharSequence title;
    protected CharSequence desc;
    protected CharSequence okText;
    protected CharSequence cancelText;
    protected View.OnClickListener onOk;
    protected View.OnClickListener onCancel;

    /**
     * Adapts a Runnable to a click listener. A null Runnable gives a null listener, which bind
     * treats as "only close".
     */
    protected static View.OnClickListener click(final Runnable action) {
        return action == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.run();
            }
        };
    }

    /**
     * Resource ids of zero or below give null, which hides the matching row; for example, -1 or 0
     * leaves that row out.
     */
    protected static CharSequence text(FragmentActivity activity, int resId) {
        return resId > 0 ? activity.getText(resId) : null;
    }

    /** Shows the dialog in the activity; while one of this kind shows there, answers that one. */
    @SuppressWarnings("unchecked")
    protected <T extends ConfirmDialog> T showIn(FragmentActivity activity) {
        // The tag is the runtime class name. Dialogs of different subclasses can therefore show at
        // once, but a second dialog of the same subclass is never added: the caller gets the one
        // already there, with that dialog's texts and actions, and this new instance is dropped.
        String tag = getClass().getName();
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment shown = fm.findFragmentByTag(tag);
        if (shown != null) {
            return (T) shown;
        }
        // commitNow adds the fragment synchronously, so a showIn call right after this one finds
        // it by tag. The AllowingStateLoss variant lets the add run even after the activity has
        // saved its state.
        fm.beginTransaction().add(this, tag).commitNowAllowingStateLoss();
        return (T) this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on savedInstanceState being non-null only for a fragment the system restored,
        // never for one added through showIn.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout view = new LinearLayout(getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        // Row order is fixed: title, description, the primary button on the selected-tab colour,
        // then the secondary button as plain text with a background of 0, which is transparent.
        view.setBackgroundColor(color(R.color.shared_dialog_bg));
        view.addView(bind(title, color(R.color.shared_dialog_text), 0, null, false));
        view.addView(bind(desc, color(R.color.shared_dialog_text), 0, null, false));
        view.addView(bind(okText, color(R.color.shared_dialog_bg), color(R.color.main_tab_selected), onOk, true));
        view.addView(bind(cancelText, color(R.color.main_tab_normal), 0, onCancel, true));
        return view;
    }

    private int color(int resId) {
        return ContextCompat.getColor(getContext(), resId);
    }

    private TextView bind(CharSequence text, int textColor, int background,
                          final View.OnClickListener action, boolean button) {
        TextView view = new TextView(getContext());
        // Every row uses the same padding dimension, so text rows and buttons share one spacing.
        int padding = getResources().getDimensionPixelSize(R.dimen.shared_padding);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(textColor);
        view.setBackgroundColor(background);
        view.setText(text);
        // A null text hides the row with GONE so it takes no space; the empty TextView is still
        // added to the layout.
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
        if (button) {
            // Only button rows get a listener. The dialog closes even when the action is null, so
            // every visible button closes it.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAllowingStateLoss();
                    if (action != null) {
                        action.onClick(v);
                    }
                }
            });
        }
        return view;
    }
}
