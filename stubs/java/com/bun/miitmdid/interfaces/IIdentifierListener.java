/* Stand-in for the MIIT device-id SDK's IIdentifierListener: receives the id supplier. */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
