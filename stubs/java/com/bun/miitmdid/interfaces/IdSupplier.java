/* Stand-in for the MIIT device-id SDK's IdSupplier: the device's OAID. */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
