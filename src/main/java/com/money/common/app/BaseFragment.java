package com.money.common.app;

import android.support.v4.app.Fragment;

/**
 * Fragment base of the common library; subclasses inflate their own views.
 */
public class BaseFragment extends Fragment {
}
