/*
 * Checks hasRepeatedRun: four 1s in a row match at length 4 but 111 followed by a separate 1 does
 * not, aaa matches at 3, an empty string never matches, and at length 1 even aaaa returns false.
 */
package com.oplus.sdp.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The repeated-character rule that the connect-password screen applies to a new password. */
public class PasswordRulesTest {

    @Test
    public void repeatedRunIsFoundOnlyAtTheGivenLength() {
        assertTrue(RepeatCharChecker.hasRepeatedRun("ab1111c", 4));
        assertFalse(RepeatCharChecker.hasRepeatedRun("ab111c1", 4));
        assertTrue(RepeatCharChecker.hasRepeatedRun("aaab", 3));
        assertFalse(RepeatCharChecker.hasRepeatedRun("", 3));
        assertFalse(RepeatCharChecker.hasRepeatedRun("aaaa", 1));
    }
}
