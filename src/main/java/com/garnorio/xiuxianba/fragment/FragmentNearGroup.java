/*
 * Declares an empty support fragment with no layout or behavior.
 */
package com.garnorio.xiuxianba.fragment;

import android.support.v4.app.Fragment;

public class FragmentNearGroup extends Fragment {
}
