// Stand-in for the Tapdaq SDK's consent status.
package com.tapdaq.sdk;

public enum STATUS { FALSE, TRUE, UNKNOWN }
