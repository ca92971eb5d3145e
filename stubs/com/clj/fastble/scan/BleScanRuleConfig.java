/*
 * Stand-in for FastBle's BleScanRuleConfig: the scan rule. The default rule has no name, address
 * or UUID filter and ends a scan after ten seconds.
 */
package com.clj.fastble.scan;

public class BleScanRuleConfig {

    private final long scanTimeOut = 10000;

    public long getScanTimeOut() {
        return scanTimeOut;
    }

    public static class Builder {
        public BleScanRuleConfig build() {
            return new BleScanRuleConfig();
        }
    }
}
