/*
 * Holds fixed tables of styled-attribute resource ids, each an int array whose order defines the
 * positions of its entries, plus int constants that give positions inside such arrays, for code
 * that requests a set of attributes and then reads each result by its position. There are no
 * methods and no state beyond these constants, so there is no call order to keep. Each array is a
 * single shared object whose elements Java still lets callers overwrite, so every reader depends
 * on no one writing into them. The index constants are compile-time constants copied into calling
 * classes when those compile, so a changed value only reaches callers that are rebuilt.
 */
package com.oplus.sdp.attrs;

/**
 * Styled attribute id arrays and the indexes of their entries.
 */
public final class ResourceIds {
    /**
     * Entries are in ascending numeric order, as in every literal array here; adding an id in the
     * middle shifts the position of every later entry, so any index counted against this array
     * would then point at a different id.
     */
    public static final int[] AttrsLowerA = {
            0x010100f2, 0x7f0300c3, 0x7f0300c6, 0x7f030500, 0x7f030558,
            0x7f030559, 0x7f0305f0, 0x7f0306a9, 0x7f0306b2
    };
    /**
     * Eleven entries, so valid positions run 0 to 10; 0x010100af at position 0 also opens AttrsF2
     * and AttrsLowerR3.
     */
    public static final int[] AttrsLowerB = {
            0x010100af, 0x7f030187, 0x7f030188, 0x7f03037f, 0x7f030477,
            0x7f0304c1, 0x7f0304c5, 0x7f0304c7, 0x7f0304ce, 0x7f0304d4, 0x7f030800
    };
    public static final int[] AttrsLowerN = {
            0x7f0305a2, 0x7f0305ac
    };
    /**
     * Eighteen entries. 0x7f0300b7 sits at position 3 here but at position 0 in AttrsLowerE1, so
     * an index constant only has meaning together with the array it was counted against.
     */
    public static final int[] AttrsLowerQ = {
            0x01010098, 0x7f03003c, 0x7f03003e, 0x7f0300b7, 0x7f030112,
            0x7f03012b, 0x7f0302cf, 0x7f0303a5, 0x7f0303c4, 0x7f0303c7, 0x7f030404,
            0x7f0304d2, 0x7f030565, 0x7f0305f7, 0x7f03064f, 0x7f030650,
            0x7f0306e9, 0x7f0306ea
    };
    public static final int[] AttrsD = {
            0x7f0300b9, 0x7f0300bd, 0x7f030466,
            0x7f0307eb
    };
    public static final int[] AttrsH = {
            0x7f0301ac, 0x7f0301ba, 0x7f0301cc
    };
    public static final int[] AttrsL = {
            0x7f0301d0, 0x7f0301d3, 0x7f0301d4, 0x7f0301d5, 0x7f0301d6,
            0x7f0301da, 0x7f0301db
    };
    public static final int[] AttrsM = {
            0x7f0301dc, 0x7f0301dd, 0x7f0301de,
            0x7f0301df, 0x7f0301e0, 0x7f0301e1, 0x7f0301e4, 0x7f0301e6, 0x7f0301e7,
            0x7f0301e8
    };
    public static final int[] AttrsN = {
            0x7f0301ea, 0x7f030232
    };
    public static final int[] AttrsO = {
            0x7f0303ed, 0x7f0305c1, 0x7f0306d9, 0x7f0306f3
    };
    /**
     * A single entry, so 0 is its only valid position; AttrsC2 and AttrsU3 are likewise one entry
     * long.
     */
    public static final int[] AttrsT = {
            0x7f03049b
    };
    public static final int[] AttrsV = {
            0x7f0303aa, 0x7f0303ab, 0x7f0303b0, 0x7f0303b1, 0x7f030476
    };
    /**
     * With 21 entries this is one of the longest arrays here; its last position is 20, which
     * equals IndexLowerW0, the highest value among the constants whose names end in 0.
     */
    public static final int[] AttrsLowerB0 = {
            0x0101009a, 0x01010150, 0x7f03012f, 0x7f030130, 0x7f03019d,
            0x7f0301af, 0x7f030215, 0x7f030218, 0x7f03021e, 0x7f03021f, 0x7f030220,
            0x7f030221, 0x7f030222, 0x7f030225, 0x7f030237, 0x7f030244, 0x7f030245,
            0x7f03031a, 0x7f03031b, 0x7f03065b, 0x7f030668
    };
    public static final int[] AttrsLowerX0 = {
            0x7f03022b, 0x7f03022c, 0x7f03022d, 0x7f03022e
    };
    /**
     * Nine entries, positions 0 to 8; its first id, 0x010100f2, also sits at position 0 of
     * AttrsLowerA, while its other eight ids differ from that array's.
     */
    public static final int[] AttrsLowerY0 = {
            0x010100f2, 0x7f03005b, 0x7f0300a6, 0x7f030239, 0x7f03023a,
            0x7f03023c, 0x7f03023d, 0x7f03023e, 0x7f030402
    };
    public static final int[] AttrsLowerZ0 = {
            0x7f0300f8, 0x7f0300f9, 0x7f0300fa,
            0x7f0300fb, 0x7f0300fc, 0x7f03024f, 0x7f030362, 0x7f03046f, 0x7f0305a3,
            0x7f0305b6, 0x7f0306c0
    };
    /**
     * Holds the same eleven ids in the same order as AttrsLowerZ0, yet each initializer builds its
     * own array object, so the two are not linked: editing one leaves the other as it was.
     */
    public static final int[] AttrsA0 = {
            0x7f0300f8, 0x7f0300f9, 0x7f0300fa,
            0x7f0300fb, 0x7f0300fc, 0x7f03024f, 0x7f030362, 0x7f03046f, 0x7f0305a3,
            0x7f0305b6, 0x7f0306c0
    };
    public static final int[] AttrsB0 = {
            0x7f030210, 0x7f03021a, 0x7f030228, 0x7f030242,
            0x7f030246, 0x7f030249, 0x7f03024a, 0x7f03024b, 0x7f03024c, 0x7f03024d,
            0x7f03024e, 0x7f030273, 0x7f030274, 0x7f030290, 0x7f030310, 0x7f030311
    };
    public static final int[] AttrsP0 = {
            0x7f030250, 0x7f030251, 0x7f030253
    };
    public static final int[] AttrsT0 = {
            0x7f030211, 0x7f03021c, 0x7f03022f, 0x7f030230,
            0x7f030231, 0x7f030243, 0x7f030256, 0x7f03025a, 0x7f0302a1, 0x7f030346
    };
    /**
     * Thirteen entries; 0x7f0303a5 at its last position, 12, is position 7 of AttrsLowerQ, another
     * case of one id read at different indexes depending on the array.
     */
    public static final int[] AttrsLowerE1 = {
            0x7f0300b7, 0x7f03025b, 0x7f03025c, 0x7f030261,
            0x7f030262, 0x7f030263, 0x7f030264, 0x7f030265, 0x7f03031c, 0x7f03033a,
            0x7f03033b, 0x7f03033d, 0x7f0303a5
    };
    /**
     * These three ids also fill positions 1 to 3 of AttrsLowerN2, so 0x7f0302d3 is read at index 0
     * with this array and at index 1 with that one.
     */
    public static final int[] AttrsLowerF1 = {
            0x7f0302d3, 0x7f0302d4, 0x7f0302d5
    };
    public static final int[] AttrsLowerJ1 = {
            0x7f030214, 0x7f03027a, 0x7f03028e,
            0x7f0302bc, 0x7f030314, 0x7f03036e, 0x7f03036f, 0x7f030370, 0x7f030372, 0x7f030563
    };
    public static final int[] AttrsLowerK1 = {
            0x7f03027c, 0x7f03027d, 0x7f03027e, 0x7f030282, 0x7f030283
    };
    public static final int[] AttrsLowerL1 = {
            0x7f030285, 0x7f030286, 0x7f030288
    };
    public static final int[] AttrsLowerM1 = {
            0x7f03067a, 0x7f03067b
    };
    /**
     * AttrsLowerZ1, AttrsJ1 and AttrsLowerD2 repeat these six ids in this order, each as a
     * separate array object, so an index that works for one reads the same id from all four.
     */
    public static final int[] AttrsLowerP1 = {
            0x7f030470, 0x7f0304cf, 0x7f03061b, 0x7f03061f, 0x7f03062e, 0x7f03062f
    };
    /**
     * AttrsG1, AttrsQ1 and AttrsLowerK2 hold the same two ids in the same order, each as its own
     * array object.
     */
    public static final int[] AttrsLowerW1 = {
            0x7f030541, 0x7f030546
    };
    public static final int[] AttrsLowerZ1 = {
            0x7f030470, 0x7f0304cf, 0x7f03061b, 0x7f03061f, 0x7f03062e, 0x7f03062f
    };
    public static final int[] AttrsG1 = {
            0x7f030541, 0x7f030546
    };
    public static final int[] AttrsJ1 = {
            0x7f030470, 0x7f0304cf, 0x7f03061b, 0x7f03061f, 0x7f03062e, 0x7f03062f
    };
    public static final int[] AttrsQ1 = {
            0x7f030541, 0x7f030546
    };
    /**
     * Matches AttrsLowerP1 except at position 0, where 0x7f030279 replaces 0x7f030470, so
     * positions 1 to 5 still read the same ids as in that array.
     */
    public static final int[] AttrsT1 = {
            0x7f030279, 0x7f0304cf, 0x7f03061b, 0x7f03061f, 0x7f03062e, 0x7f03062f
    };
    /**
     * Four entries that agree with AttrsLowerP1 at positions 1 to 3 and differ at position 0;
     * positions 4 and 5 of that array do not exist here.
     */
    public static final int[] AttrsY1 = {
            0x7f0302c3, 0x7f0304cf, 0x7f03061b, 0x7f03061f
    };
    public static final int[] AttrsLowerD2 = {
            0x7f030470, 0x7f0304cf, 0x7f03061b, 0x7f03061f, 0x7f03062e, 0x7f03062f
    };
    public static final int[] AttrsLowerK2 = {
            0x7f030541, 0x7f030546
    };
    public static final int[] AttrsLowerN2 = {
            0x7f0302c4, 0x7f0302d3, 0x7f0302d4, 0x7f0302d5
    };
    public static final int[] AttrsLowerS2 = {
            0x7f03003a, 0x7f03003b, 0x7f03024b, 0x7f03024d
    };
    public static final int[] AttrsLowerT2 = {
            0x7f030702, 0x7f030703, 0x7f030708, 0x7f030709, 0x7f030711
    };
    public static final int[] AttrsLowerW2 = {
            0x7f0301b1, 0x7f030240, 0x7f030241, 0x7f0302ce, 0x7f03035e, 0x7f0304c9, 0x7f0306b7
    };
    public static final int[] AttrsC2 = {
            0x7f0302d1
    };
    /**
     * Each of these eight ids also appears in AttrsF2 but at a later position; for example
     * 0x7f0302d7 is position 0 here and position 2 there.
     */
    public static final int[] AttrsE2 = {
            0x7f0302d7, 0x7f0302d8, 0x7f03046a, 0x7f03046b, 0x7f0304b6, 0x7f0304b7, 0x7f0305fd, 0x7f03067d
    };
    /**
     * Sixteen entries, positions 0 to 15; it contains every id of AttrsE2 plus eight more placed
     * among them, so its positions and AttrsE2's do not line up.
     */
    public static final int[] AttrsF2 = {
            0x010100af, 0x7f0300c0, 0x7f0302d7, 0x7f0302d8, 0x7f0302da, 0x7f0302db, 0x7f0302de, 0x7f03046a, 0x7f03046b, 0x7f0304b5,
            0x7f0304b6, 0x7f0304b7, 0x7f0305fc, 0x7f0305fd, 0x7f03067c, 0x7f03067d
    };
    public static final int[] AttrsG2 = {
            0x7f030213, 0x7f03028f, 0x7f030292, 0x7f030315, 0x7f030316,
            0x7f030318, 0x7f030360
    };
    /**
     * Twenty entries, positions 0 to 19; its ids come in short runs of consecutive values, such as
     * 0x7f03060e to 0x7f030613 at positions 9 to 14.
     */
    public static final int[] AttrsO2 = {
            0x7f030086, 0x7f030087, 0x7f030089,
            0x7f030113, 0x7f0304b1, 0x7f0304b2, 0x7f0304b3, 0x7f0304b4, 0x7f030564,
            0x7f03060e, 0x7f03060f, 0x7f030610, 0x7f030611, 0x7f030612, 0x7f030613,
            0x7f030789, 0x7f03078a, 0x7f03078b, 0x7f03078c, 0x7f03078d
    };
    /**
     * Index constants start here; their values run from 0 to 28 and many repeat, with more than
     * twenty equal to 0, so a value alone says nothing about which array it belongs to.
     */
    public static final int IndexA = 15;
    public static final int IndexA1 = 0;
    public static final int IndexA2 = 3;
    public static final int IndexA3 = 8;
    public static final int IndexB = 16;
    public static final int IndexB1 = 1;
    public static final int IndexB2 = 4;
    public static final int IndexB3 = 9;
    public static final int IndexC = 17;
    public static final int IndexC0 = 0;
    public static final int IndexC1 = 2;
    public static final int IndexC3 = 10;
    public static final int IndexD0 = 1;
    public static final int IndexD1 = 3;
    public static final int IndexD2 = 0;
    public static final int IndexD3 = 12;
    public static final int IndexE = 0;
    public static final int IndexE0 = 2;
    public static final int IndexE1 = 4;
    public static final int IndexE3 = 13;
    public static final int IndexF = 1;
    public static final int IndexF0 = 3;
    public static final int IndexF1 = 5;
    public static final int IndexF3 = 14;
    public static final int IndexG = 3;
    public static final int IndexG0 = 4;
    public static final int IndexG3 = 15;
    public static final int IndexH0 = 5;
    public static final int IndexH1 = 0;
    public static final int IndexH2 = 0;
    public static final int IndexH3 = 16;
    public static final int IndexI = 0;
    public static final int IndexI0 = 7;
    public static final int IndexI1 = 1;
    public static final int IndexI2 = 1;
    public static final int IndexI3 = 17;
    public static final int IndexJ = 1;
    public static final int IndexJ0 = 8;
    public static final int IndexJ2 = 2;
    public static final int IndexJ3 = 18;
    public static final int IndexK = 2;
    public static final int IndexK0 = 9;
    public static final int IndexK1 = 0;
    public static final int IndexK2 = 3;
    public static final int IndexK3 = 19;
    public static final int IndexL0 = 10;
    public static final int IndexL1 = 1;
    public static final int IndexL2 = 4;
    public static final int IndexL3 = 20;
    public static final int IndexM0 = 12;
    public static final int IndexM1 = 2;
    public static final int IndexM2 = 5;
    public static final int IndexM3 = 21;
    public static final int IndexN0 = 13;
    public static final int IndexN1 = 3;
    public static final int IndexN2 = 6;
    public static final int IndexN3 = 22;
    public static final int IndexO0 = 15;
    public static final int IndexO1 = 4;
    public static final int IndexO3 = 23;
    public static final int IndexP = 0;
    public static final int IndexP1 = 5;
    public static final int IndexP2 = 1;
    public static final int IndexP3 = 24;
    public static final int IndexQ = 1;
    public static final int IndexQ0 = 0;
    public static final int IndexQ2 = 2;
    public static final int IndexQ3 = 25;
    public static final int IndexR = 2;
    public static final int IndexR0 = 1;
    public static final int IndexR1 = 0;
    public static final int IndexR2 = 3;
    /**
     * At 27 this, together with IndexS3 at 28, is past the last position of every literal array
     * here except AttrsLowerR3, whose 29 entries end at position 28.
     */
    public static final int IndexR3 = 27;
    public static final int IndexS = 3;
    public static final int IndexS0 = 2;
    public static final int IndexS1 = 1;
    public static final int IndexS2 = 4;
    public static final int IndexS3 = 28;
    public static final int IndexT2 = 5;
    public static final int IndexU = 0;
    public static final int IndexU0 = 0;
    public static final int IndexU1 = 0;
    public static final int IndexU2 = 6;
    public static final int IndexV0 = 1;
    public static final int IndexV1 = 2;
    public static final int IndexV2 = 7;
    public static final int IndexV3 = 0;
    public static final int IndexW = 0;
    public static final int IndexW0 = 2;
    public static final int IndexW1 = 3;
    public static final int IndexW2 = 8;
    public static final int IndexX = 1;
    public static final int IndexX0 = 3;
    public static final int IndexX1 = 5;
    public static final int IndexX2 = 9;
    public static final int IndexY = 2;
    public static final int IndexY0 = 4;
    public static final int IndexY2 = 10;
    public static final int IndexZ = 3;
    public static final int IndexZ0 = 5;
    public static final int IndexZ1 = 0;
    public static final int IndexZ2 = 11;
    public static final int IndexLowerA0 = 4;
    public static final int IndexLowerA1 = 6;
    public static final int IndexLowerA2 = 1;
    public static final int IndexLowerA3 = 12;
    public static final int IndexLowerB1 = 7;
    public static final int IndexLowerB2 = 2;
    public static final int IndexLowerB3 = 13;
    public static final int IndexLowerC = 0;
    public static final int IndexLowerC0 = 0;
    public static final int IndexLowerC1 = 8;
    public static final int IndexLowerC2 = 3;
    public static final int IndexLowerC3 = 14;
    public static final int IndexLowerD = 1;
    public static final int IndexLowerD0 = 1;
    public static final int IndexLowerD1 = 9;
    public static final int IndexLowerD3 = 15;
    public static final int IndexLowerE = 2;
    public static final int IndexLowerE0 = 2;
    public static final int IndexLowerE2 = 0;
    public static final int IndexLowerE3 = 16;
    public static final int IndexLowerF = 3;
    public static final int IndexLowerF0 = 3;
    public static final int IndexLowerF2 = 1;
    public static final int IndexLowerF3 = 17;
    public static final int IndexLowerG = 4;
    public static final int IndexLowerG0 = 4;
    public static final int IndexLowerG1 = 0;
    public static final int IndexLowerG2 = 2;
    public static final int IndexLowerG3 = 18;
    public static final int IndexLowerH = 5;
    public static final int IndexLowerH0 = 5;
    public static final int IndexLowerH1 = 1;
    public static final int IndexLowerH2 = 3;
    public static final int IndexLowerH3 = 19;
    public static final int IndexLowerI = 6;
    public static final int IndexLowerI0 = 6;
    public static final int IndexLowerI1 = 2;
    public static final int IndexLowerI2 = 4;
    public static final int IndexLowerJ = 7;
    public static final int IndexLowerJ0 = 7;
    public static final int IndexLowerJ2 = 5;
    public static final int IndexLowerJ3 = 0;
    public static final int IndexLowerK = 8;
    public static final int IndexLowerK0 = 8;
    public static final int IndexLowerL = 9;
    public static final int IndexLowerL0 = 9;
    public static final int IndexLowerL2 = 0;
    public static final int IndexLowerM = 10;
    public static final int IndexLowerM0 = 10;
    public static final int IndexLowerM2 = 1;
    public static final int IndexLowerM3 = 0;
    public static final int IndexLowerN0 = 11;
    public static final int IndexLowerN1 = 0;
    public static final int IndexLowerN3 = 1;
    public static final int IndexLowerO = 0;
    public static final int IndexLowerO0 = 12;
    public static final int IndexLowerO1 = 1;
    public static final int IndexLowerO2 = 0;
    public static final int IndexLowerP = 1;
    public static final int IndexLowerP0 = 13;
    public static final int IndexLowerP2 = 1;
    public static final int IndexLowerP3 = 2;
    public static final int IndexLowerQ0 = 14;
    public static final int IndexLowerQ1 = 0;
    public static final int IndexLowerQ2 = 2;
    public static final int IndexLowerQ3 = 3;
    public static final int IndexLowerR = 1;
    public static final int IndexLowerR0 = 15;
    public static final int IndexLowerR1 = 1;
    public static final int IndexLowerR2 = 3;
    public static final int IndexLowerS = 2;
    public static final int IndexLowerS0 = 16;
    public static final int IndexLowerS1 = 2;
    public static final int IndexLowerS3 = 0;
    public static final int IndexLowerT = 3;
    public static final int IndexLowerT0 = 17;
    public static final int IndexLowerT1 = 3;
    public static final int IndexLowerT3 = 1;
    public static final int IndexLowerU = 5;
    public static final int IndexLowerU0 = 18;
    public static final int IndexLowerU1 = 4;
    public static final int IndexLowerU2 = 2;
    public static final int IndexLowerU3 = 2;
    public static final int IndexLowerV = 6;
    public static final int IndexLowerV0 = 19;
    public static final int IndexLowerV1 = 5;
    public static final int IndexLowerV2 = 4;
    public static final int IndexLowerV3 = 3;
    public static final int IndexLowerW = 7;
    /**
     * At 20 this is the last position of a 21-entry array; any array here with 20 or fewer entries
     * has no slot for it.
     */
    public static final int IndexLowerW0 = 20;
    public static final int IndexLowerW3 = 4;
    public static final int IndexLowerX = 8;
    public static final int IndexLowerX1 = 0;
    public static final int IndexLowerX2 = 0;
    public static final int IndexLowerX3 = 5;
    public static final int IndexLowerY = 9;
    public static final int IndexLowerY1 = 1;
    public static final int IndexLowerY2 = 1;
    public static final int IndexLowerY3 = 6;
    public static final int IndexLowerZ = 13;
    public static final int IndexLowerZ2 = 2;
    public static final int IndexLowerZ3 = 7;
    public static final int[] AttrsLowerO3 = {0x7f03022a, 0x7f03026a, 0x7f0304c3, 0x7f0304c4, 0x7f0306db, 0x7f030808, 0x7f030809};
    /**
     * Twenty-nine entries, the longest array here, so positions run 0 to 28; 0x010100af at
     * position 0 is the same id that opens AttrsLowerB and AttrsF2.
     */
    public static final int[] AttrsLowerR3 = {0x010100af, 0x7f0305b8, 0x7f0306ff, 0x7f030700, 0x7f030701, 0x7f030704, 0x7f030705,
            0x7f030706, 0x7f030707, 0x7f03070a, 0x7f03070b, 0x7f03070c, 0x7f03070d, 0x7f03070e, 0x7f030710, 0x7f030712, 0x7f030713,
            0x7f030714, 0x7f030715, 0x7f030716, 0x7f030717, 0x7f030718, 0x7f030719, 0x7f03071a, 0x7f03071b, 0x7f03071c, 0x7f03071d,
            0x7f0307a8, 0x7f0307b8
    };
    public static final int[] AttrsT3 = {
            0x010102c9, 0x7f03070f
    };
    public static final int[] AttrsU3 = {
            0x7f030670
    };
    /**
     * Ten entries, positions 0 to 9; its last three ids are consecutive values, 0x7f030337 to
     * 0x7f030339, at positions 7 to 9.
     */
    public static final int[] AttrsLowerK3 = {
            0x7f0301a8, 0x7f0301a9, 0x7f0301b0, 0x7f030229, 0x7f0302d0, 0x7f030320, 0x7f030324, 0x7f030337, 0x7f030338, 0x7f030339
    };
    public static final int[] AttrsLowerL3 = {
            0x01010034, 0x01010218
    };
    /**
     * Two entries in ascending order; textAppearanceAttrs further down refers to this same array
     * object rather than a copy.
     */
    public static final int[] AttrsLowerI3 = {
            0x01010218, 0x7f030551
    };

    /**
     * LineSpacingTextView: AttrsLowerL3 is {textAppearance, lineSpacingMultiplier}, AttrsLowerI3
     * starts with lineSpacingMultiplier.
     */
    public static final int[] textViewAttrs = AttrsLowerL3;
    /**
     * textViewAttrs is the very same array object as AttrsLowerL3, so this 0 and the 1 on the next
     * line cover its only two entries, and any write through either name shows through the other.
     */
    public static final int textViewTextAppearance = 0;
    public static final int textViewLineSpacing = 1;
    /**
     * Shares the AttrsLowerI3 object by reference, the same way textViewAttrs shares AttrsLowerL3.
     */
    public static final int[] textAppearanceAttrs = AttrsLowerI3;
    /**
     * This 0 selects the same id that textViewLineSpacing selects with 1, because 0x01010218 opens
     * AttrsLowerI3 but is second in AttrsLowerL3; using either constant with the other array reads
     * a different slot.
     */
    public static final int textAppearanceLineSpacing = 0;

    /**
     * dialog/ResponsiveAlertDialogBuilder: its attributes in the app's styleable and their indexes.
     */
    public static final int[] Styleable = com.oplus.owork.R.styleable.ResponsiveAlertDialog;
    /**
     * Each dialog index below is taken from the app's generated R class instead of being written
     * as a literal, so it follows that styleable's declaration at build time; read each one
     * against Styleable, the array from the same class.
     */
    public static final int Gravity = com.oplus.owork.R.styleable.ResponsiveAlertDialog_couiDialogGravity;
    public static final int AnimationStyle = com.oplus.owork.R.styleable.ResponsiveAlertDialog_couiDialogAnimationStyle;
    public static final int MaxWidth = com.oplus.owork.R.styleable.ResponsiveAlertDialog_couiDialogMaxWidth;
    public static final int MaxHeight = com.oplus.owork.R.styleable.ResponsiveAlertDialog_couiDialogMaxHeight;
    public static final int CustomTitleRes = com.oplus.owork.R.styleable.ResponsiveAlertDialog_couiDialogCustomTitle;
    public static final int ExpandContent = com.oplus.owork.R.styleable.ResponsiveAlertDialog_couiDialogExpandContent;
    public static final int VerticalButtons = com.oplus.owork.R.styleable.ResponsiveAlertDialog_couiDialogVerticalButtons;
    public static final int FullWidthButtons = com.oplus.owork.R.styleable.ResponsiveAlertDialog_couiDialogFullWidthButtons;
    public static final int StackedButtons = com.oplus.owork.R.styleable.ResponsiveAlertDialog_couiDialogStackedButtons;
    public static final int FullScreenMode = com.oplus.owork.R.styleable.ResponsiveAlertDialog_couiDialogFullScreenMode;
    /**
     * Like the other dialog indexes, its numeric value is whatever the R class assigns; nothing in
     * this class fixes or checks it.
     */
    public static final int HeaderEnabled = com.oplus.owork.R.styleable.ResponsiveAlertDialog_couiDialogHeaderEnabled;
}
