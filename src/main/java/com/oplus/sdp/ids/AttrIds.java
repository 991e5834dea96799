/*
 * Holds fixed resource identifiers in two forms: int constants whose values range from 0 to 22,
 * and int arrays of larger identifiers. The small constants are small enough to serve as positions
 * within those arrays, but nothing in the class ties a constant to a particular array, so callers
 * choose the pairing. Every member is a static final field, and there are no methods.
 */
package com.oplus.sdp.ids;

public final class AttrIds {
    public static final int attrA = 4;
    public static final int attrB = 5;
    public static final int attrC = 6;
    /**
     * Many constants share a value; for example attrC0, attrT, attrLowerA0 and attrLowerB are all
     * 0, so they cannot appear together as case labels in one switch without a duplicate-label
     * compile error.
     */
    public static final int attrC0 = 0;
    public static final int attrD = 7;
    public static final int attrE = 9;
    public static final int attrF = 10;
    public static final int attrG = 11;
    public static final int attrH = 12;
    public static final int attrI = 13;
    public static final int attrJ = 14;
    public static final int attrK = 15;
    public static final int attrL = 16;
    public static final int attrM = 17;
    public static final int attrN = 18;
    public static final int attrO = 20;
    public static final int attrP = 21;
    /**
     * At 22, attrQ is the largest constant: it is the last valid index of the 23-entry
     * styleableLowerW, while indexing the 22-entry styleableLowerG0 with it throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int attrQ = 22;
    /**
     * attrT, attrU and attrV run 0, 1, 2, so all three are valid indices for any array of three or
     * more entries.
     */
    public static final int attrT = 0;
    public static final int attrU = 1;
    public static final int attrV = 2;
    public static final int attrX = 1;
    public static final int attrLowerA0 = 0;
    public static final int attrLowerB = 0;
    public static final int attrLowerB0 = 1;
    public static final int attrLowerC = 1;
    public static final int attrLowerC0 = 2;
    public static final int attrLowerD = 2;
    public static final int attrLowerD0 = 3;
    public static final int attrLowerF = 0;
    public static final int attrLowerF0 = 0;
    public static final int attrLowerH = 0;
    public static final int attrLowerH0 = 0;
    public static final int attrLowerI0 = 1;
    public static final int attrLowerJ = 0;
    public static final int attrLowerJ0 = 2;
    public static final int attrLowerK0 = 4;
    public static final int attrLowerL = 0;
    public static final int attrLowerL0 = 5;
    public static final int attrLowerM = 1;
    public static final int attrLowerM0 = 6;
    public static final int attrLowerN0 = 7;
    public static final int attrLowerO = 0;
    public static final int attrLowerO0 = 8;
    public static final int attrLowerP = 1;
    public static final int attrLowerP0 = 9;
    public static final int attrLowerQ0 = 10;
    public static final int attrLowerR = 0;
    public static final int attrLowerR0 = 11;
    public static final int attrLowerS = 1;
    public static final int attrLowerS0 = 12;
    public static final int attrLowerT = 2;
    public static final int attrLowerT0 = 13;
    public static final int attrLowerU = 3;
    public static final int attrLowerU0 = 14;
    public static final int attrLowerV = 4;
    public static final int attrLowerV0 = 15;
    public static final int attrLowerW0 = 16;
    public static final int attrLowerX = 0;
    public static final int attrLowerX0 = 17;
    public static final int attrLowerY = 1;
    public static final int attrLowerY0 = 18;
    public static final int attrLowerZ = 2;
    public static final int attrLowerZ0 = 19;
    /**
     * Only the array references are final; elements can still be assigned, and since every reader
     * shares the same array, a write is seen everywhere.
     */
    public static final int[] styleableLowerA = {2130969029, 2130969031, 2130969943};
    public static final int[] styleableLowerE = {2130969034};
    public static final int[] styleableLowerG = {2130969233};
    public static final int[] styleableLowerI = {2130969274};
    public static final int[] styleableLowerK = {2130969103, 2130969196};
    public static final int[] styleableLowerN = {2130969227, 2130969229};
    /**
     * Values are in ascending order, smaller identifiers first, as in every array of this class.
     */
    public static final int[] styleableLowerQ = {16842788, 16842930, 16843256, 2130969713, 2130970026};
    /**
     * Positions matter here: inserting or removing an entry shifts every later element, so a
     * constant used as an index into this array would then pick a different identifier.
     */
    public static final int[] styleableLowerW = {2130969002, 2130969003, 2130969065, 2130969113, 2130969139, 2130969172, 2130969173, 2130969191, 2130969237, 2130969350, 2130969352, 2130969374, 2130969448, 2130969450, 2130969582, 2130969583, 2130969717, 2130969749, 2130969794, 2130969800, 2130969811, 2130970186, 2130970549};
    public static final int[] styleableR = {2130969449, 2130969798, 2130969809};
    public static final int[] styleableS = {2130970213, 2130970214, 2130970215};
    public static final int[] styleableW = {2130969451, 2130969452};
    public static final int[] styleableY = {2130968690, 2130969507, 2130969816, 2130970296, 2130970565};
    public static final int[] styleableZ = {2130969107, 2130969231, 2130969234, 2130969440};
    public static final int[] styleableLowerE0 = {2130969721};
    /**
     * Holds 22 entries, so indices 0 to 21 are valid.
     */
    public static final int[] styleableLowerG0 = {2130968996, 2130969006, 2130969142, 2130969197, 2130969198, 2130969199, 2130969200, 2130969225, 2130969226, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969434, 2130969436, 2130969439};
    public static final int[] styleableA0 = {16842908, 16842909, 16842910, 16842913, 16842919, 16843518, 16843547, 16843623, 16843624, 16843625};
    public static final int[] styleableB0 = {2130969375};
}
