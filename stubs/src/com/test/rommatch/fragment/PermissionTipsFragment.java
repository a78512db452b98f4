package com.test.rommatch.fragment;

import androidx.fragment.app.Fragment;

/** Stand-in for the ROM permission SDK's PermissionTipsFragment: a plain fragment without a view. */
public class PermissionTipsFragment extends Fragment {
}
