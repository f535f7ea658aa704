// Stand-in for the MSA device-id SDK's id supplier.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    /**
     * Only getOAID here; the real IdSupplier also declares getVAID, getAAID and isSupported.
     */
    String getOAID();
}
