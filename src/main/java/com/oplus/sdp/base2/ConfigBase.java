/*
 * A subclassable type whose only constructor passes false to FlaggedBase.
 */
package com.oplus.sdp.base2;

import com.oplus.sdp.base.FlaggedBase;

public class ConfigBase extends FlaggedBase {
    protected ConfigBase() {
        super(false);
    }
}
