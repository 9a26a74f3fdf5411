// Stand-in for the Tapdaq SDK's adapter states.
package com.tapdaq.sdk.common;

public enum TDAdapterStatus { WAITING, READY }
