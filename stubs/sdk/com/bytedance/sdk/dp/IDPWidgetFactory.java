// Stand-in for the DP content SDK's widget factory: only the draw (vertical video) feed.
package com.bytedance.sdk.dp;

public interface IDPWidgetFactory {
    IDPWidget createDraw(DPWidgetDrawParams params);
}
