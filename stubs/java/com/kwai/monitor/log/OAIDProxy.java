/* Stand-in for Kwai Turbo's OAIDProxy: supplies the device OAID. */
package com.kwai.monitor.log;

public interface OAIDProxy {
    String getOAID();
}
