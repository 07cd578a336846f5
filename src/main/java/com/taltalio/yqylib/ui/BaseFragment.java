package com.taltalio.yqylib.ui;

import android.app.Fragment;

/**
 * Base of the library's fragment screens.
 */
public abstract class BaseFragment extends Fragment {
}
