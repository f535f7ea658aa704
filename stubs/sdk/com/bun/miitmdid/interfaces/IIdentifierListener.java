// Stand-in for the MSA device-id SDK's listener (the older OnSupport form).
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
