/*
 * Holds arrays of resource attribute identifiers, each paired where needed with int constants that
 * give the position of one entry inside that array. Each INDEX constant named after an array
 * equals the number at the end of its name and selects that entry, so ATTRS_010101EF_6_INDEX_3
 * reads 2130969508 from ATTRS_010101EF_6. The class has no methods; every field is set once when
 * the class loads. Since final fixes only the array reference, writing into an element changes it
 * for every reader of that field.
 */
package com.oplus.sdp.resources;

/**
 * Styled attribute arrays and the indices of entries within them.
 */
public final class ResourceIds {

    /**
     * This array holds 29 entries and has no INDEX constants, so callers index it by literal
     * position. Several identifiers recur in ATTRS_7F03006B_6 at other positions: 2130970551 is
     * the last entry in both, at position 28 here and position 5 there.
     */
    public static final int[] ATTRS_7F03006B_29 = new int[]{2130968683, 2130968691, 2130968692, 2130968961, 2130968962,
            2130968963, 2130968964, 2130968965, 2130968966, 2130969475, 2130969511, 2130969512, 2130969563, 2130969726,
            2130969734, 2130969740, 2130969741, 2130969745, 2130969769, 2130969825, 2130969958, 2130970100, 2130970174,
            2130970195, 2130970196, 2130970353, 2130970359, 2130970535, 2130970551};

    /**
     * This one-element array holds only the first entry of ATTRS_010100B3_7 and ATTRS_010100B3_4,
     * so position 0 selects the same identifier in all three.
     */
    public static final int[] ATTRS_010100B3_1 = new int[]{16842931};

    public static final int[] ATTRS_0101013F = new int[]{16843071};

    /**
     * With length zero, any element read from this array throws ArrayIndexOutOfBoundsException; it
     * fits only a caller that wants no attributes at all.
     */
    public static final int[] ATTRS_EMPTY = new int[0];

    public static final int[] ATTRS_7F03006B_6 = new int[]{2130968683, 2130968691, 2130968874, 2130969726, 2130970359,
            2130970551};

    public static final int[] ATTRS_7F030403 = new int[]{2130969603, 2130969775};

    public static final int[] ATTRS_010100F2_8 = new int[]{16842994, 2130968771, 2130968774, 2130969944, 2130969945,
            2130970096, 2130970281, 2130970290};

    /**
     * ATTRS_0101011C_6_ALT has equal contents but is a separate array object, so a write into one
     * leaves the other unchanged.
     */
    public static final int[] ATTRS_0101011C_6 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};

    public static final int[] ATTRS_010100D0_2 = new int[]{16842960, 16843161};

    /**
     * 16843161 sits at position 0 here, at position 1 in ATTRS_010100D0_2 and alone in
     * ATTRS_01010199_1. A position always refers to one particular array, never to an identifier
     * across arrays.
     */
    public static final int[] ATTRS_01010199_4 = new int[]{16843161, 16843849, 16843850, 16843851};

    public static final int[] ATTRS_01010119 = new int[]{16843033, 2130970319, 2130970531, 2130970533};

    public static final int[] ATTRS_01010142 = new int[]{16843074, 2130970525, 2130970526, 2130970527};

    public static final int[] ATTRS_01010034_7 = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666,
            16843667};

    /**
     * The last four entries, 2130969688, 2130969697, 2130970439 and 2130970494, also end
     * ATTRS_01010095, but at positions 18 to 21 here and 12 to 15 there.
     */
    public static final int[] ATTRS_01010034_22 = new int[]{16842804, 2130968677, 2130968678, 2130968679, 2130968680,
            2130968681, 2130969539, 2130969541, 2130969542, 2130969544, 2130969546, 2130969547, 2130969548, 2130969549,
            2130969567, 2130969651, 2130969688, 2130969697, 2130969853, 2130969935, 2130970439, 2130970494};

    /**
     * This is the largest array in the class and has no INDEX constants. Its entries rise from
     * first to last, and inserting one shifts the position of every later entry for any caller
     * that indexes it.
     */
    public static final int[] ATTRS_01010057 = new int[]{16842839, 16842926, 2130968580, 2130968581, 2130968582,
            2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591,
            2130968592, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601,
            2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610,
            2130968611, 2130968612, 2130968618, 2130968622, 2130968623, 2130968624, 2130968625, 2130968675, 2130968737,
            2130968760, 2130968762, 2130968763, 2130968764, 2130968766, 2130968775, 2130968776, 2130968809, 2130968823,
            2130968890, 2130968891, 2130968892, 2130968894, 2130968895, 2130968896, 2130968897, 2130968922, 2130968924,
            2130968945, 2130968978, 2130969499, 2130969504, 2130969505, 2130969516, 2130969523, 2130969553, 2130969554,
            2130969558, 2130969559, 2130969561, 2130969740, 2130969763, 2130969939, 2130969940, 2130969941, 2130969942,
            2130969946, 2130969947, 2130969948, 2130969949, 2130969950, 2130969951, 2130969952, 2130969953, 2130969954,
            2130970144, 2130970148, 2130970149, 2130970173, 2130970175, 2130970204, 2130970206, 2130970207, 2130970208,
            2130970241, 2130970247, 2130970250, 2130970251, 2130970306, 2130970308, 2130970402, 2130970462, 2130970464,
            2130970465, 2130970466, 2130970468, 2130970469, 2130970470, 2130970471, 2130970482, 2130970483, 2130970556,
            2130970557, 2130970559, 2130970560, 2130970606, 2130970621, 2130970622, 2130970623, 2130970625, 2130970626,
            2130970627, 2130970628, 2130970629, 2130970630, 2130970631};

    public static final int[] ATTRS_0101030E = new int[]{16843534, 2130970250};
    /**
     * Position 0 selects 16843534. The other entry, 2130970250, has no constant.
     */
    public static final int ATTRS_0101030E_INDEX_0 = 0;

    public static final int[] ATTRS_7F030035 = new int[]{2130968629};

    public static final int[] ATTRS_010101EF_6 = new int[]{16843247, 16843248, 16843249, 2130969508, 2130970365,
            2130970366};
    /**
     * These six constants cover every position of ATTRS_010101EF_6. Position 3 holds 2130969508,
     * which sits at position 5 in ATTRS_010101EF_10, so these constants do not carry over to that
     * array.
     */
    public static final int ATTRS_010101EF_6_INDEX_0 = 0;
    public static final int ATTRS_010101EF_6_INDEX_1 = 1;
    public static final int ATTRS_010101EF_6_INDEX_2 = 2;
    public static final int ATTRS_010101EF_6_INDEX_3 = 3;
    public static final int ATTRS_010101EF_6_INDEX_4 = 4;
    public static final int ATTRS_010101EF_6_INDEX_5 = 5;

    public static final int[] ATTRS_010101A5_5 = new int[]{16843173, 16843551, 16844359, 2130968630, 2130969849};

    public static final int[] ATTRS_01010107 = new int[]{16843015, 2130968767, 2130968780, 2130968781};

    public static final int[] ATTRS_7F0304F7 = new int[]{2130969847, 2130970341};

    public static final int[] ATTRS_010100B3_7 = new int[]{16842931, 2130969860, 2130969861, 2130969862, 2130969911,
            2130969922, 2130969923};

    /**
     * The twelve constants that follow cover every position, 0 through 11, of this twelve-entry
     * array.
     */
    public static final int[] ATTRS_010101F2 = new int[]{16843250, 16843251, 16843252, 16843253, 16843254, 16843255,
            2130969500, 2130969501, 2130969502, 2130969506, 2130970104, 2130970176};
    public static final int ATTRS_010101F2_INDEX_0 = 0;
    public static final int ATTRS_010101F2_INDEX_1 = 1;
    public static final int ATTRS_010101F2_INDEX_2 = 2;
    public static final int ATTRS_010101F2_INDEX_3 = 3;
    public static final int ATTRS_010101F2_INDEX_4 = 4;
    public static final int ATTRS_010101F2_INDEX_5 = 5;
    public static final int ATTRS_010101F2_INDEX_6 = 6;
    public static final int ATTRS_010101F2_INDEX_7 = 7;
    public static final int ATTRS_010101F2_INDEX_8 = 8;
    public static final int ATTRS_010101F2_INDEX_9 = 9;
    public static final int ATTRS_010101F2_INDEX_10 = 10;
    public static final int ATTRS_010101F2_INDEX_11 = 11;

    public static final int[] ATTRS_7F03005F = new int[]{2130968671, 2130968672, 2130968712, 2130968889, 2130969545,
            2130969708, 2130970305, 2130970510};

    public static final int[] ATTRS_7F0307E9 = new int[]{2130970601};
    /**
     * Position 0 selects 2130970601, the same identifier that ATTRS_010100B2_5_INDEX_4 selects in
     * its own array.
     */
    public static final int ATTRS_7F0307E9_INDEX_0 = 0;

    public static final int[] ATTRS_7F030459 = new int[]{2130969689, 2130969690, 2130969691, 2130969692, 2130969693,
            2130969694, 2130969695};

    public static final int[] ATTRS_01010532 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969687,
            2130969696, 2130969697, 2130969698, 2130970591};

    /**
     * ATTRS_01010003_2 below leaves out the middle entry 16842960. As a result, 16842961 is at
     * position 2 here and at position 1 there.
     */
    public static final int[] ATTRS_01010003_3 = new int[]{16842755, 16842960, 16842961};

    public static final int[] ATTRS_01010003_2 = new int[]{16842755, 16842961};

    public static final int[] ATTRS_0101019D = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
            16843265, 16843275, 16844048, 16844049, 16844050, 16844051};

    public static final int[] ATTRS_010101A5_2 = new int[]{16843173, 16844052};

    public static final int[] ATTRS_010100AF_9 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048,
            2130969512, 2130969519, 2130970029, 2130970274};

    public static final int[] ATTRS_010100B3_4 = new int[]{16842931, 16842996, 16842997, 16843137};

    public static final int[] ATTRS_010102AC = new int[]{16843436, 16843437};

    /**
     * The first four entries match ATTRS_010100B2_4 one for one, so positions 0 to 3 select the
     * same identifiers in both; only position 4, 2130970601, is unique to this array.
     */
    public static final int[] ATTRS_010100B2_5 = new int[]{16842930, 16843256, 2130969590, 2130969591, 2130970601};
    public static final int ATTRS_010100B2_5_INDEX_0 = 0;
    public static final int ATTRS_010100B2_5_INDEX_1 = 1;
    public static final int ATTRS_010100B2_5_INDEX_2 = 2;
    public static final int ATTRS_010100B2_5_INDEX_3 = 3;
    public static final int ATTRS_010100B2_5_INDEX_4 = 4;

    public static final int[] ATTRS_0101000E = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};

    public static final int[] ATTRS_01010002_23 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156,
            16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968593, 2130968613,
            2130968616, 2130968631, 2130968960, 2130969753, 2130969754, 2130970113, 2130970272, 2130970562};

    public static final int[] ATTRS_010100AE = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056,
            16843057, 2130970190, 2130970347};

    /**
     * Positions 0 to 3 hold the same values as ATTRS_010100B2_5_INDEX_0 to _3, because the arrays
     * share their first four entries.
     */
    public static final int[] ATTRS_010100B2_4 = new int[]{16842930, 16843256, 2130969590, 2130969591};
    public static final int ATTRS_010100B2_4_INDEX_0 = 0;
    public static final int ATTRS_010100B2_4_INDEX_1 = 1;
    public static final int ATTRS_010100B2_4_INDEX_2 = 2;
    public static final int ATTRS_010100B2_4_INDEX_3 = 3;

    public static final int[] ATTRS_01010176 = new int[]{16843126, 16843465, 2130970132};

    public static final int[] ATTRS_7F0306DC = new int[]{2130970332};

    /**
     * This array holds 41 entries, positions 0 to 40, and the last one is 2130970620. Index
     * constants exist for 0–17, 19–22, 24–28, 30–32, 34–38 and 40. The entries at 18, 23, 29, 33
     * and 39 can be reached only by literal position.
     */
    public static final int[] ATTRS_01010002_41 = new int[]{16842754, 16842765, 16842766, 16842994, 16843233,
            16843238, 16843240, 16843241, 16843242, 16843243, 16843244, 16843245, 16843246, 16843491, 16844124,
            16844129, 2130968626, 2130968628, 2130968979, 2130969492, 2130969496, 2130969569, 2130969572, 2130969699,
            2130969704, 2130969745, 2130969751, 2130969808, 2130969844, 2130969848, 2130969855, 2130970124, 2130970164,
            2130970242, 2130970249, 2130970269, 2130970292, 2130970364, 2130970535, 2130970592, 2130970620};
    public static final int ATTRS_01010002_41_INDEX_0 = 0;
    public static final int ATTRS_01010002_41_INDEX_1 = 1;
    public static final int ATTRS_01010002_41_INDEX_2 = 2;
    public static final int ATTRS_01010002_41_INDEX_3 = 3;
    public static final int ATTRS_01010002_41_INDEX_4 = 4;
    public static final int ATTRS_01010002_41_INDEX_5 = 5;
    public static final int ATTRS_01010002_41_INDEX_6 = 6;
    public static final int ATTRS_01010002_41_INDEX_7 = 7;
    public static final int ATTRS_01010002_41_INDEX_8 = 8;
    public static final int ATTRS_01010002_41_INDEX_9 = 9;
    public static final int ATTRS_01010002_41_INDEX_10 = 10;
    public static final int ATTRS_01010002_41_INDEX_11 = 11;
    public static final int ATTRS_01010002_41_INDEX_12 = 12;
    public static final int ATTRS_01010002_41_INDEX_13 = 13;
    public static final int ATTRS_01010002_41_INDEX_14 = 14;
    public static final int ATTRS_01010002_41_INDEX_15 = 15;
    public static final int ATTRS_01010002_41_INDEX_16 = 16;
    public static final int ATTRS_01010002_41_INDEX_17 = 17;
    /**
     * The numbering skips 18 here, so the next constant is 19 and selects 16844129's successor,
     * 2130968626.
     */
    public static final int ATTRS_01010002_41_INDEX_19 = 19;
    public static final int ATTRS_01010002_41_INDEX_20 = 20;
    public static final int ATTRS_01010002_41_INDEX_21 = 21;
    public static final int ATTRS_01010002_41_INDEX_22 = 22;
    public static final int ATTRS_01010002_41_INDEX_24 = 24;
    public static final int ATTRS_01010002_41_INDEX_25 = 25;
    public static final int ATTRS_01010002_41_INDEX_26 = 26;
    public static final int ATTRS_01010002_41_INDEX_27 = 27;
    public static final int ATTRS_01010002_41_INDEX_28 = 28;
    public static final int ATTRS_01010002_41_INDEX_30 = 30;
    public static final int ATTRS_01010002_41_INDEX_31 = 31;
    public static final int ATTRS_01010002_41_INDEX_32 = 32;
    public static final int ATTRS_01010002_41_INDEX_34 = 34;
    public static final int ATTRS_01010002_41_INDEX_35 = 35;
    public static final int ATTRS_01010002_41_INDEX_36 = 36;
    public static final int ATTRS_01010002_41_INDEX_37 = 37;
    public static final int ATTRS_01010002_41_INDEX_38 = 38;
    public static final int ATTRS_01010002_41_INDEX_40 = 40;

    /**
     * ATTRS_010100F2_4_ALT holds the same four identifiers in the same order. Only the ALT array
     * has INDEX constants, but they give the same positions for this array too.
     */
    public static final int[] ATTRS_010100F2_4 = new int[]{16842994, 16843049, 16843050, 2130968627};

    public static final int[] ATTRS_010100F2_4_ALT = new int[]{16842994, 16843049, 16843050, 2130968627};
    /**
     * These constants cover all four positions, 0 to 3, of the ALT array.
     */
    public static final int ATTRS_010100F2_4_ALT_INDEX_0 = 0;
    public static final int ATTRS_010100F2_4_ALT_INDEX_1 = 1;
    public static final int ATTRS_010100F2_4_ALT_INDEX_2 = 2;
    public static final int ATTRS_010100F2_4_ALT_INDEX_3 = 3;

    public static final int[] ATTRS_010101E7 = new int[]{16843239, 2130969776, 2130970125};
    /**
     * Only positions 1 and 2 have constants. Position 0, 16843239, is read by literal index if at
     * all.
     */
    public static final int ATTRS_010101E7_INDEX_1 = 1;
    public static final int ATTRS_010101E7_INDEX_2 = 2;

    public static final int[] ATTRS_0101011F = new int[]{16843039, 16843040, 2130970018, 2130970028};
    /**
     * Constants begin at position 2, which selects 2130970018. Position 3 selects 2130970028. The
     * first two entries have no constants.
     */
    public static final int ATTRS_0101011F_INDEX_2 = 2;
    public static final int ATTRS_0101011F_INDEX_3 = 3;

    public static final int[] ATTRS_7F0300E5 = new int[]{2130968805, 2130969503, 2130969555, 2130969560, 2130970177,
            2130970178, 2130970179, 2130970180, 2130970181, 2130970182, 2130970183, 2130970184, 2130970185, 2130970246,
            2130970400, 2130970401};

    public static final int[] ATTRS_7F030616 = new int[]{2130970134, 2130970141};

    public static final int[] ATTRS_010100C4 = new int[]{16842948, 16842987, 16842993, 2130969644, 2130969645,
            2130969646, 2130969647, 2130969648, 2130969859, 2130970223, 2130970303, 2130970320};

    public static final int[] ATTRS_01010034_27 = new int[]{16842804, 16842970, 16843039, 16843087, 16843088,
            16843296, 16843364, 2130968660, 2130968661, 2130968676, 2130968867, 2130968950, 2130969488, 2130969710,
            2130969723, 2130969733, 2130969756, 2130969855, 2130970200, 2130970201, 2130970238, 2130970239, 2130970240,
            2130970352, 2130970363, 2130970599, 2130970612};

    public static final int[] ATTRS_010100F2_7 = new int[]{16842994, 16843062, 2130968621, 2130970034, 2130970245,
            2130970278, 2130970597};
    /**
     * Constants run from 1 to 6. The first entry, 16842994, has no constant, and position 1
     * selects 16843062.
     */
    public static final int ATTRS_010100F2_7_INDEX_1 = 1;
    public static final int ATTRS_010100F2_7_INDEX_2 = 2;
    public static final int ATTRS_010100F2_7_INDEX_3 = 3;
    public static final int ATTRS_010100F2_7_INDEX_4 = 4;
    public static final int ATTRS_010100F2_7_INDEX_5 = 5;
    public static final int ATTRS_010100F2_7_INDEX_6 = 6;

    public static final int[] ATTRS_010100B2_5_ALT = new int[]{16842930, 16843126, 16843131, 16843362, 2130970174};

    /**
     * This array has the same six entries as ATTRS_0101011C_6, in a separate array object.
     */
    public static final int[] ATTRS_0101011C_6_ALT = new int[]{16843036, 16843156, 16843157, 16843158, 16843532,
            16843533};

    public static final int[] ATTRS_01010199_1 = new int[]{16843161};

    public static final int[] ATTRS_01010124 = new int[]{16843044, 16843045, 16843074, 2130970280, 2130970313,
            2130970398, 2130970399, 2130970403, 2130970519, 2130970520, 2130970521, 2130970570, 2130970580, 2130970581};

    /**
     * This array starts with the three entries that open ATTRS_010101EF_6. It then inserts
     * 16843627 and 16843628 before 2130969508, which moves that shared entry and the next two from
     * positions 3–5 to 5–7.
     */
    public static final int[] ATTRS_010101EF_10 = new int[]{16843247, 16843248, 16843249, 16843627, 16843628,
            2130969508, 2130970365, 2130970366, 2130970404, 2130970405};
    /**
     * These ten constants cover every position of ATTRS_010101EF_10. Position 8 selects 2130970404
     * and position 9 selects 2130970405.
     */
    public static final int ATTRS_010101EF_10_INDEX_0 = 0;
    public static final int ATTRS_010101EF_10_INDEX_1 = 1;
    public static final int ATTRS_010101EF_10_INDEX_2 = 2;
    public static final int ATTRS_010101EF_10_INDEX_3 = 3;
    public static final int ATTRS_010101EF_10_INDEX_4 = 4;
    public static final int ATTRS_010101EF_10_INDEX_5 = 5;
    public static final int ATTRS_010101EF_10_INDEX_6 = 6;
    public static final int ATTRS_010101EF_10_INDEX_7 = 7;
    public static final int ATTRS_010101EF_10_INDEX_8 = 8;
    public static final int ATTRS_010101EF_10_INDEX_9 = 9;

    /**
     * This array has contents equal to ATTRS_010101EF_10, and its constants below have the same
     * values. Each field is still a separate array object.
     */
    public static final int[] ATTRS_010101EF_10_ALT = new int[]{16843247, 16843248, 16843249, 16843627, 16843628,
            2130969508, 2130970365, 2130970366, 2130970404, 2130970405};
    public static final int ATTRS_010101EF_10_ALT_INDEX_0 = 0;
    public static final int ATTRS_010101EF_10_ALT_INDEX_1 = 1;
    public static final int ATTRS_010101EF_10_ALT_INDEX_2 = 2;
    public static final int ATTRS_010101EF_10_ALT_INDEX_3 = 3;
    public static final int ATTRS_010101EF_10_ALT_INDEX_4 = 4;
    public static final int ATTRS_010101EF_10_ALT_INDEX_5 = 5;
    public static final int ATTRS_010101EF_10_ALT_INDEX_6 = 6;
    public static final int ATTRS_010101EF_10_ALT_INDEX_7 = 7;
    public static final int ATTRS_010101EF_10_ALT_INDEX_8 = 8;
    public static final int ATTRS_010101EF_10_ALT_INDEX_9 = 9;

    public static final int[] ATTRS_01010095 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907,
            16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969688, 2130969697, 2130970439, 2130970494};

    /**
     * This array shares its first entry, 16842927, with ATTRS_010100AF_9. After that they diverge,
     * so the two arrays agree only at position 0.
     */
    public static final int[] ATTRS_010100AF_30 = new int[]{16842927, 16843072, 2130968769, 2130968876, 2130968877,
            2130968961, 2130968962, 2130968963, 2130968964, 2130968965, 2130968966, 2130969958, 2130969960, 2130970015,
            2130970030, 2130970097, 2130970098, 2130970174, 2130970353, 2130970357, 2130970358, 2130970535, 2130970540,
            2130970541, 2130970542, 2130970543, 2130970544, 2130970545, 2130970548, 2130970549};

    public static final int[] ATTRS_01010000 = new int[]{16842752, 16842970, 2130970136, 2130970140, 2130970504};

    public static final int[] ATTRS_010100D4 = new int[]{16842964, 2130968693, 2130968694};

    /**
     * The first entry, 16842960, also opens ATTRS_010100D0_2. Position 1 differs between them: it
     * is 16842994 here and 16843161 there.
     */
    public static final int[] ATTRS_010100D0_3 = new int[]{16842960, 16842994, 16842995};
}
