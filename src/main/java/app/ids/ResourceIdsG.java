/*
 * Declares 338 int constants and no behavior. Each is public, static and final with a literal
 * initializer, so it is a compile-time constant that the compiler copies into every class that
 * reads it, and such a read does not even initialize this class. The names form two families:
 * resIdLower plus a letter, with suffixes none and 0 to 5, and resId plus a capital letter, with
 * suffixes none and 0 to 4. Ordered by suffix, then lowercase family before capital, then letter,
 * the values rise strictly and none repeats. Nothing changes at runtime, so no call order applies.
 */
package app.ids;

/**
 * Marked final, so no subclass can hide these fields. Because readers hold inlined copies, an
 * edited value here reaches them only after they are recompiled.
 */
public final class ResourceIdsG {
    /**
     * Opens the unsuffixed band, 2131296431 to 2131297780, which both families share. resIdLowerA
     * through resIdLowerJ rise in steps of exactly one, ending at 2131296440.
     */
    public static final int resIdLowerA = 2131296431;
    /**
     * Each suffix has its own band above the previous one. resIdLowerA0 begins the suffix 0 band
     * at 2131297781, one more than resIdZ at 2131297780.
     */
    public static final int resIdLowerA0 = 2131297781;
    /**
     * The suffix 1 band starts here at 2131298726, one above the last suffix 0 value, resIdZ0 at
     * 2131298725, so no two bands overlap.
     */
    public static final int resIdLowerA1 = 2131298726;
    /**
     * The suffix 2 band begins at 2131300159, directly after resIdZ1 at 2131300158.
     */
    public static final int resIdLowerA2 = 2131300159;
    /**
     * Unlike the earlier band starts, this one does not follow on directly: resIdZ2 is 2131301834
     * and this value is 2131302012, a difference of 178.
     */
    public static final int resIdLowerA3 = 2131302012;
    /**
     * The suffix 4 band starts at 2131305288, 43 above resIdZ3 at 2131305245.
     */
    public static final int resIdLowerA4 = 2131305288;
    /**
     * Only the lowercase family has a suffix 5. That band runs from this value, one above resIdZ4,
     * up to resIdLowerZ5 at 2131305594.
     */
    public static final int resIdLowerA5 = 2131305497;
    /**
     * Source order is by letter, not by value. resIdLowerB, at 2131296432, is 9065 below
     * resIdLowerA5 on the line before it, so sorting these lines numerically would regroup them by
     * suffix.
     */
    public static final int resIdLowerB = 2131296432;
    /**
     * resIdLowerB0 is 2131297783, which skips 2131297782 after resIdLowerA0. Steps inside a band
     * are often one, but not always.
     */
    public static final int resIdLowerB0 = 2131297783;
    public static final int resIdLowerB1 = 2131298771;
    public static final int resIdLowerB2 = 2131300160;
    public static final int resIdLowerB3 = 2131302097;
    public static final int resIdLowerB4 = 2131305304;
    public static final int resIdLowerB5 = 2131305498;
    public static final int resIdLowerC = 2131296433;
    public static final int resIdLowerC0 = 2131297784;
    public static final int resIdLowerC1 = 2131298773;
    public static final int resIdLowerC2 = 2131300161;
    public static final int resIdLowerC3 = 2131302103;
    public static final int resIdLowerC4 = 2131305318;
    public static final int resIdLowerC5 = 2131305499;
    public static final int resIdLowerD = 2131296434;
    /**
     * A larger step inside the suffix 0 band: resIdLowerC0 is 2131297784 and this value is
     * 2131297847, 63 higher.
     */
    public static final int resIdLowerD0 = 2131297847;
    public static final int resIdLowerD1 = 2131298774;
    public static final int resIdLowerD2 = 2131300162;
    public static final int resIdLowerD3 = 2131302104;
    public static final int resIdLowerD4 = 2131305372;
    public static final int resIdLowerD5 = 2131305500;
    public static final int resIdLowerE = 2131296435;
    public static final int resIdLowerE0 = 2131297941;
    public static final int resIdLowerE1 = 2131298808;
    public static final int resIdLowerE2 = 2131300163;
    public static final int resIdLowerE3 = 2131302183;
    public static final int resIdLowerE4 = 2131305373;
    public static final int resIdLowerE5 = 2131305501;
    public static final int resIdLowerF = 2131296436;
    public static final int resIdLowerF0 = 2131297966;
    public static final int resIdLowerF1 = 2131298818;
    public static final int resIdLowerF2 = 2131300164;
    public static final int resIdLowerF3 = 2131302184;
    public static final int resIdLowerF4 = 2131305374;
    public static final int resIdLowerF5 = 2131305502;
    public static final int resIdLowerG = 2131296437;
    /**
     * This value jumps by 338 from resIdLowerF0 at 2131297966, the largest step anywhere in the
     * suffix 0 band.
     */
    public static final int resIdLowerG0 = 2131298304;
    public static final int resIdLowerG1 = 2131298824;
    public static final int resIdLowerG2 = 2131300165;
    public static final int resIdLowerG3 = 2131302185;
    public static final int resIdLowerG4 = 2131305375;
    public static final int resIdLowerG5 = 2131305503;
    public static final int resIdLowerH = 2131296438;
    public static final int resIdLowerH0 = 2131298305;
    public static final int resIdLowerH1 = 2131298834;
    public static final int resIdLowerH2 = 2131300166;
    public static final int resIdLowerH3 = 2131302371;
    public static final int resIdLowerH4 = 2131305376;
    public static final int resIdLowerH5 = 2131305504;
    public static final int resIdLowerI = 2131296439;
    public static final int resIdLowerI0 = 2131298306;
    public static final int resIdLowerI1 = 2131298835;
    public static final int resIdLowerI2 = 2131300167;
    public static final int resIdLowerI3 = 2131302377;
    public static final int resIdLowerI4 = 2131305377;
    public static final int resIdLowerI5 = 2131305505;
    public static final int resIdLowerJ = 2131296440;
    public static final int resIdLowerJ0 = 2131298310;
    public static final int resIdLowerJ1 = 2131298892;
    public static final int resIdLowerJ2 = 2131300168;
    public static final int resIdLowerJ3 = 2131302378;
    public static final int resIdLowerJ4 = 2131305378;
    public static final int resIdLowerJ5 = 2131305506;
    /**
     * Unit steps in the unsuffixed run stop here. resIdLowerJ is 2131296440 and this value is
     * 2131296552, 112 higher, so one letter's value cannot be computed from its neighbour by
     * adding a fixed offset.
     */
    public static final int resIdLowerK = 2131296552;
    public static final int resIdLowerK0 = 2131298312;
    public static final int resIdLowerK1 = 2131298943;
    public static final int resIdLowerK2 = 2131300169;
    public static final int resIdLowerK3 = 2131302396;
    public static final int resIdLowerK4 = 2131305379;
    public static final int resIdLowerK5 = 2131305507;
    public static final int resIdLowerL = 2131296553;
    public static final int resIdLowerL0 = 2131298313;
    public static final int resIdLowerL1 = 2131298977;
    public static final int resIdLowerL2 = 2131300170;
    public static final int resIdLowerL3 = 2131302860;
    public static final int resIdLowerL4 = 2131305380;
    public static final int resIdLowerL5 = 2131305508;
    public static final int resIdLowerM = 2131296559;
    public static final int resIdLowerM0 = 2131298419;
    public static final int resIdLowerM1 = 2131298978;
    public static final int resIdLowerM2 = 2131300171;
    public static final int resIdLowerM3 = 2131302861;
    public static final int resIdLowerM4 = 2131305381;
    public static final int resIdLowerM5 = 2131305509;
    public static final int resIdLowerN = 2131296560;
    public static final int resIdLowerN0 = 2131298534;
    public static final int resIdLowerN1 = 2131298982;
    public static final int resIdLowerN2 = 2131300172;
    public static final int resIdLowerN3 = 2131303147;
    public static final int resIdLowerN4 = 2131305382;
    public static final int resIdLowerN5 = 2131305510;
    /**
     * resIdLowerO is 2131296619, 59 above resIdLowerN at 2131296560.
     */
    public static final int resIdLowerO = 2131296619;
    public static final int resIdLowerO0 = 2131298668;
    public static final int resIdLowerO1 = 2131298983;
    /**
     * resIdLowerO2, at 2131300174, skips 2131300173 after resIdLowerN2. The suffix 2 run that
     * began at resIdLowerA2 therefore rises one at a time only through resIdLowerN2.
     */
    public static final int resIdLowerO2 = 2131300174;
    public static final int resIdLowerO3 = 2131303148;
    public static final int resIdLowerO4 = 2131305383;
    public static final int resIdLowerO5 = 2131305511;
    public static final int resIdLowerP = 2131296622;
    public static final int resIdLowerP0 = 2131298670;
    public static final int resIdLowerP1 = 2131298990;
    /**
     * From here the suffix 2 values leap 172 above resIdLowerO2, to 2131300346.
     */
    public static final int resIdLowerP2 = 2131300346;
    public static final int resIdLowerP3 = 2131303151;
    public static final int resIdLowerP4 = 2131305384;
    public static final int resIdLowerP5 = 2131305512;
    public static final int resIdLowerQ = 2131296623;
    public static final int resIdLowerQ0 = 2131298671;
    public static final int resIdLowerQ1 = 2131299096;
    public static final int resIdLowerQ2 = 2131300348;
    public static final int resIdLowerQ3 = 2131303154;
    public static final int resIdLowerQ4 = 2131305385;
    public static final int resIdLowerQ5 = 2131305513;
    public static final int resIdLowerR = 2131296624;
    public static final int resIdLowerR0 = 2131298672;
    public static final int resIdLowerR1 = 2131299097;
    public static final int resIdLowerR2 = 2131300349;
    public static final int resIdLowerR3 = 2131303157;
    public static final int resIdLowerR4 = 2131305386;
    public static final int resIdLowerR5 = 2131305514;
    public static final int resIdLowerS = 2131296625;
    public static final int resIdLowerS0 = 2131298673;
    public static final int resIdLowerS1 = 2131299098;
    public static final int resIdLowerS2 = 2131300350;
    public static final int resIdLowerS3 = 2131303158;
    public static final int resIdLowerS4 = 2131305387;
    public static final int resIdLowerS5 = 2131305515;
    public static final int resIdLowerT = 2131296626;
    public static final int resIdLowerT0 = 2131298674;
    public static final int resIdLowerT1 = 2131299100;
    /**
     * resIdLowerT2 is 2131300537, 187 above resIdLowerS2, and resIdLowerU2 then returns to a step
     * of one.
     */
    public static final int resIdLowerT2 = 2131300537;
    public static final int resIdLowerT3 = 2131303181;
    public static final int resIdLowerT4 = 2131305388;
    public static final int resIdLowerT5 = 2131305516;
    public static final int resIdLowerU = 2131296627;
    public static final int resIdLowerU0 = 2131298675;
    public static final int resIdLowerU1 = 2131299218;
    public static final int resIdLowerU2 = 2131300538;
    public static final int resIdLowerU3 = 2131303182;
    public static final int resIdLowerU4 = 2131305389;
    public static final int resIdLowerU5 = 2131305517;
    public static final int resIdLowerV = 2131296628;
    public static final int resIdLowerV0 = 2131298676;
    public static final int resIdLowerV1 = 2131299219;
    public static final int resIdLowerV2 = 2131300638;
    public static final int resIdLowerV3 = 2131303270;
    public static final int resIdLowerV4 = 2131305390;
    /**
     * Suffix 5 values rise one at a time from resIdLowerA5 to resIdLowerU5, 2131305497 to
     * 2131305517. This value is 35 higher, at 2131305552.
     */
    public static final int resIdLowerV5 = 2131305552;
    public static final int resIdLowerW = 2131296630;
    public static final int resIdLowerW0 = 2131298677;
    public static final int resIdLowerW1 = 2131299220;
    public static final int resIdLowerW2 = 2131300732;
    public static final int resIdLowerW3 = 2131303273;
    public static final int resIdLowerW4 = 2131305391;
    public static final int resIdLowerW5 = 2131305591;
    public static final int resIdLowerX = 2131296632;
    public static final int resIdLowerX0 = 2131298678;
    public static final int resIdLowerX1 = 2131299222;
    public static final int resIdLowerX2 = 2131300733;
    public static final int resIdLowerX3 = 2131303295;
    /**
     * resIdLowerX4 is 2131305393, which skips 2131305392 after resIdLowerW4 and breaks the
     * one-step run that starts at resIdLowerD4.
     */
    public static final int resIdLowerX4 = 2131305393;
    public static final int resIdLowerX5 = 2131305592;
    public static final int resIdLowerY = 2131296633;
    public static final int resIdLowerY0 = 2131298679;
    public static final int resIdLowerY1 = 2131299260;
    public static final int resIdLowerY2 = 2131300734;
    /**
     * resIdLowerY3, at 2131303709, is 414 above resIdLowerX3 at 2131303295. resIdLowerZ3 and
     * resIdA3 follow at 2131303710 and 2131303711.
     */
    public static final int resIdLowerY3 = 2131303709;
    public static final int resIdLowerY4 = 2131305394;
    public static final int resIdLowerY5 = 2131305593;
    /**
     * resIdLowerZ, at 2131296634, is the last unsuffixed lowercase value, and resIdA picks up at
     * 2131296637 in the same ascending sequence.
     */
    public static final int resIdLowerZ = 2131296634;
    public static final int resIdLowerZ0 = 2131298680;
    public static final int resIdLowerZ1 = 2131299262;
    public static final int resIdLowerZ2 = 2131300775;
    public static final int resIdLowerZ3 = 2131303710;
    public static final int resIdLowerZ4 = 2131305395;
    /**
     * Largest value in the class. It is 16178053 below Integer.MAX_VALUE, 2147483647, so int
     * arithmetic that adds more than that to it overflows to a negative number.
     */
    public static final int resIdLowerZ5 = 2131305594;
    /**
     * Opens the capital family, which stops at suffix 4. Each of its bands follows the lowercase
     * values of the same suffix; for example, resIdA at 2131296637 sits three above resIdLowerZ.
     */
    public static final int resIdA = 2131296637;
    public static final int resIdA0 = 2131298681;
    public static final int resIdA1 = 2131299366;
    public static final int resIdA2 = 2131301350;
    public static final int resIdA3 = 2131303711;
    /**
     * resIdA4, at 2131305396, is one above resIdLowerZ4 at 2131305395, so suffix 4 continues
     * straight from one family into the other.
     */
    public static final int resIdA4 = 2131305396;
    /**
     * resIdB is 2131296757, 120 above resIdA. No two neighbouring unsuffixed lowercase letters are
     * that far apart.
     */
    public static final int resIdB = 2131296757;
    public static final int resIdB0 = 2131298682;
    public static final int resIdB1 = 2131299368;
    public static final int resIdB2 = 2131301351;
    /**
     * resIdB3 jumps 694 above resIdA3 at 2131303711.
     */
    public static final int resIdB3 = 2131304405;
    public static final int resIdB4 = 2131305397;
    public static final int resIdC = 2131296832;
    public static final int resIdC0 = 2131298683;
    public static final int resIdC1 = 2131299369;
    public static final int resIdC2 = 2131301405;
    public static final int resIdC3 = 2131304406;
    public static final int resIdC4 = 2131305398;
    /**
     * resIdD jumps 190 from resIdC at 2131296832. After it, resIdE, resIdF and resIdG sit at
     * 2131297023, 2131297025 and 2131297026.
     */
    public static final int resIdD = 2131297022;
    public static final int resIdD0 = 2131298684;
    public static final int resIdD1 = 2131299370;
    public static final int resIdD2 = 2131301526;
    public static final int resIdD3 = 2131304413;
    public static final int resIdD4 = 2131305399;
    public static final int resIdE = 2131297023;
    public static final int resIdE0 = 2131298685;
    public static final int resIdE1 = 2131299372;
    public static final int resIdE2 = 2131301603;
    public static final int resIdE3 = 2131304415;
    public static final int resIdE4 = 2131305400;
    public static final int resIdF = 2131297025;
    public static final int resIdF0 = 2131298686;
    public static final int resIdF1 = 2131299373;
    public static final int resIdF2 = 2131301604;
    public static final int resIdF3 = 2131304416;
    public static final int resIdF4 = 2131305401;
    public static final int resIdG = 2131297026;
    public static final int resIdG0 = 2131298687;
    public static final int resIdG1 = 2131299374;
    public static final int resIdG2 = 2131301605;
    public static final int resIdG3 = 2131304418;
    public static final int resIdG4 = 2131305402;
    public static final int resIdH = 2131297029;
    public static final int resIdH0 = 2131298691;
    public static final int resIdH1 = 2131299396;
    public static final int resIdH2 = 2131301606;
    public static final int resIdH3 = 2131304420;
    public static final int resIdH4 = 2131305403;
    public static final int resIdI = 2131297057;
    public static final int resIdI0 = 2131298692;
    public static final int resIdI1 = 2131299398;
    public static final int resIdI2 = 2131301607;
    /**
     * resIdI3 is 2131304633, 213 above resIdH3 at 2131304420.
     */
    public static final int resIdI3 = 2131304633;
    public static final int resIdI4 = 2131305404;
    public static final int resIdJ = 2131297078;
    public static final int resIdJ0 = 2131298693;
    public static final int resIdJ1 = 2131299400;
    public static final int resIdJ2 = 2131301646;
    public static final int resIdJ3 = 2131304635;
    public static final int resIdJ4 = 2131305405;
    public static final int resIdK = 2131297079;
    public static final int resIdK0 = 2131298694;
    public static final int resIdK1 = 2131299402;
    /**
     * resIdK2, at 2131301789, opens a one-step run through resIdO2 at 2131301793.
     */
    public static final int resIdK2 = 2131301789;
    public static final int resIdK3 = 2131304805;
    public static final int resIdK4 = 2131305406;
    public static final int resIdL = 2131297080;
    public static final int resIdL0 = 2131298697;
    public static final int resIdL1 = 2131299404;
    public static final int resIdL2 = 2131301790;
    public static final int resIdL3 = 2131304807;
    public static final int resIdL4 = 2131305407;
    public static final int resIdM = 2131297102;
    public static final int resIdM0 = 2131298698;
    public static final int resIdM1 = 2131299405;
    public static final int resIdM2 = 2131301791;
    public static final int resIdM3 = 2131304820;
    public static final int resIdM4 = 2131305408;
    public static final int resIdN = 2131297104;
    public static final int resIdN0 = 2131298699;
    /**
     * resIdN1 is 2131299600, 195 above resIdM1 at 2131299405.
     */
    public static final int resIdN1 = 2131299600;
    public static final int resIdN2 = 2131301792;
    public static final int resIdN3 = 2131304821;
    public static final int resIdN4 = 2131305409;
    public static final int resIdO = 2131297106;
    public static final int resIdO0 = 2131298700;
    public static final int resIdO1 = 2131299619;
    public static final int resIdO2 = 2131301793;
    public static final int resIdO3 = 2131304839;
    public static final int resIdO4 = 2131305410;
    public static final int resIdP = 2131297107;
    public static final int resIdP0 = 2131298701;
    public static final int resIdP1 = 2131299621;
    public static final int resIdP2 = 2131301817;
    public static final int resIdP3 = 2131304840;
    public static final int resIdP4 = 2131305411;
    public static final int resIdQ = 2131297175;
    public static final int resIdQ0 = 2131298702;
    public static final int resIdQ1 = 2131299807;
    public static final int resIdQ2 = 2131301819;
    public static final int resIdQ3 = 2131304841;
    public static final int resIdQ4 = 2131305412;
    public static final int resIdR = 2131297314;
    public static final int resIdR0 = 2131298703;
    public static final int resIdR1 = 2131299840;
    public static final int resIdR2 = 2131301820;
    public static final int resIdR3 = 2131304910;
    public static final int resIdR4 = 2131305413;
    public static final int resIdS = 2131297318;
    public static final int resIdS0 = 2131298706;
    /**
     * resIdS1 moves up to 2131300002, 162 above resIdR1 at 2131299840.
     */
    public static final int resIdS1 = 2131300002;
    public static final int resIdS2 = 2131301821;
    public static final int resIdS3 = 2131304911;
    public static final int resIdS4 = 2131305414;
    public static final int resIdT = 2131297360;
    public static final int resIdT0 = 2131298707;
    public static final int resIdT1 = 2131300009;
    public static final int resIdT2 = 2131301828;
    /**
     * resIdT3 is 2131305102, 191 above resIdS3 at 2131304911. It still stays below 2131305288,
     * where the suffix 4 band begins with resIdLowerA4.
     */
    public static final int resIdT3 = 2131305102;
    public static final int resIdT4 = 2131305415;
    public static final int resIdU = 2131297361;
    public static final int resIdU0 = 2131298708;
    public static final int resIdU1 = 2131300010;
    public static final int resIdU2 = 2131301829;
    public static final int resIdU3 = 2131305103;
    public static final int resIdU4 = 2131305416;
    public static final int resIdV = 2131297394;
    public static final int resIdV0 = 2131298709;
    public static final int resIdV1 = 2131300038;
    public static final int resIdV2 = 2131301830;
    public static final int resIdV3 = 2131305158;
    public static final int resIdV4 = 2131305417;
    /**
     * resIdW is 2131297776, 382 above resIdV at 2131297394, the widest step in the unsuffixed
     * band.
     */
    public static final int resIdW = 2131297776;
    public static final int resIdW0 = 2131298712;
    public static final int resIdW1 = 2131300123;
    public static final int resIdW2 = 2131301831;
    public static final int resIdW3 = 2131305219;
    public static final int resIdW4 = 2131305418;
    public static final int resIdX = 2131297777;
    public static final int resIdX0 = 2131298722;
    public static final int resIdX1 = 2131300156;
    public static final int resIdX2 = 2131301832;
    public static final int resIdX3 = 2131305232;
    public static final int resIdX4 = 2131305420;
    public static final int resIdY = 2131297779;
    public static final int resIdY0 = 2131298724;
    public static final int resIdY1 = 2131300157;
    public static final int resIdY2 = 2131301833;
    public static final int resIdY3 = 2131305233;
    /**
     * resIdY4, at 2131305495, is 75 above resIdX4 at 2131305420.
     */
    public static final int resIdY4 = 2131305495;
    public static final int resIdZ = 2131297780;
    public static final int resIdZ0 = 2131298725;
    /**
     * As compile-time constants, any of these may serve as a switch case label. Since no two share
     * a value, using several in one switch does not raise a duplicate-label compile error.
     */
    public static final int resIdZ1 = 2131300158;
    public static final int resIdZ2 = 2131301834;
    public static final int resIdZ3 = 2131305245;
    /**
     * Highest suffix 4 value, 2131305496, one below resIdLowerA5. The capital family has no suffix
     * 5 entry after it.
     */
    public static final int resIdZ4 = 2131305496;
}
