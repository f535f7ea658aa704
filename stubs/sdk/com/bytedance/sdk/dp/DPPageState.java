// Stand-in for the DP content SDK's page state type. The stand-in feed never reports a page state,
// and the app only names the type, so it declares no states.
package com.bytedance.sdk.dp;

public enum DPPageState {
}
