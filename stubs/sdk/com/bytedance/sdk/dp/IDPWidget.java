// Stand-in for the DP content SDK's widget: gives the fragment that shows the feed.
package com.bytedance.sdk.dp;

import androidx.fragment.app.Fragment;

public interface IDPWidget {
    Fragment getFragment();
}
