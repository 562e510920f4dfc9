/*
 * Holds 423 named int constants in one final class with no methods. Each field is static, final
 * and set from a literal, so javac copies the value into every class that reads it. Editing a
 * number here therefore changes nothing for callers until they are recompiled too. Taken in this
 * order, the values strictly increase, so no two are equal: lowercase bare names A to Z, then
 * uppercase bare names A to Z, then lowercase and uppercase suffix 0, and so on through suffix 6,
 * then lowercase suffix 7.
 */
package app.ids;

/**
 * The annotation is kept only in source, so it affects warnings about unreferenced members and has
 * no effect at run time.
 */
@SuppressWarnings("unused")
public final class ResIds {
  /**
   * Each uppercase letter has a bare name plus suffixes 0 to 6, eight constants in all, and within
   * a letter the value grows with the suffix. For A it runs from this value up to 2131234295 for
   * A6. This value is two above resIdLowerZ (2131231155).
   */
  public static final int resIdUpperA = 2131231157;
  /**
   * This is one above resIdLowerZ0 (2131231672), so every lowercase suffix-0 value is below every
   * uppercase one.
   */
  public static final int resIdUpperA0 = 2131231673;
  public static final int resIdUpperA1 = 2131231909;
  public static final int resIdUpperA2 = 2131232322;
  public static final int resIdUpperA3 = 2131232919;
  public static final int resIdUpperA4 = 2131233506;
  public static final int resIdUpperA5 = 2131233755;
  public static final int resIdUpperA6 = 2131234295;
  /**
   * Within a suffix the letters also rise from A to Z. In suffix 0, B0 (2131231765) is 92 above
   * A0, the widest step in that column.
   */
  public static final int resIdUpperB = 2131231162;
  public static final int resIdUpperB0 = 2131231765;
  public static final int resIdUpperB1 = 2131231911;
  public static final int resIdUpperB2 = 2131232323;
  public static final int resIdUpperB3 = 2131232921;
  public static final int resIdUpperB4 = 2131233507;
  public static final int resIdUpperB5 = 2131233767;
  public static final int resIdUpperB6 = 2131234296;
  /**
   * From A4 (2131233506) through W4 (2131233528) each letter is one above the last, so C4 equals
   * A4 plus 2.
   */
  public static final int resIdUpperC = 2131231165;
  public static final int resIdUpperC0 = 2131231767;
  public static final int resIdUpperC1 = 2131231913;
  public static final int resIdUpperC2 = 2131232325;
  public static final int resIdUpperC3 = 2131232923;
  public static final int resIdUpperC4 = 2131233508;
  public static final int resIdUpperC5 = 2131233768;
  public static final int resIdUpperC6 = 2131234297;
  /**
   * Being compile-time constants, these can serve as switch case labels. Two equal constants in
   * one switch would not compile, so the values must stay distinct.
   */
  public static final int resIdUpperD = 2131231169;
  public static final int resIdUpperD0 = 2131231774;
  public static final int resIdUpperD1 = 2131231919;
  public static final int resIdUpperD2 = 2131232326;
  public static final int resIdUpperD3 = 2131232928;
  public static final int resIdUpperD4 = 2131233509;
  public static final int resIdUpperD5 = 2131233769;
  public static final int resIdUpperD6 = 2131234298;
  /**
   * Reading one of these fields compiles to the literal itself, so the read never loads or
   * initializes ResIds.
   */
  public static final int resIdUpperE = 2131231173;
  public static final int resIdUpperE0 = 2131231776;
  public static final int resIdUpperE1 = 2131231920;
  public static final int resIdUpperE2 = 2131232327;
  public static final int resIdUpperE3 = 2131232934;
  public static final int resIdUpperE4 = 2131233510;
  public static final int resIdUpperE5 = 2131233770;
  public static final int resIdUpperE6 = 2131234299;
  /**
   * The bare value jumps 49 from resIdUpperE (2131231173) to F. K to L jumps 50.
   */
  public static final int resIdUpperF = 2131231222;
  public static final int resIdUpperF0 = 2131231788;
  public static final int resIdUpperF1 = 2131231921;
  public static final int resIdUpperF2 = 2131232328;
  public static final int resIdUpperF3 = 2131232935;
  public static final int resIdUpperF4 = 2131233511;
  public static final int resIdUpperF5 = 2131233771;
  public static final int resIdUpperF6 = 2131234302;
  /**
   * G3 (2131232951) is 622 above G2 (2131232329), while A3 is 597 above A2. No fixed offset links
   * one suffix to another.
   */
  public static final int resIdUpperG = 2131231227;
  public static final int resIdUpperG0 = 2131231810;
  public static final int resIdUpperG1 = 2131231923;
  public static final int resIdUpperG2 = 2131232329;
  public static final int resIdUpperG3 = 2131232951;
  public static final int resIdUpperG4 = 2131233512;
  public static final int resIdUpperG5 = 2131233772;
  public static final int resIdUpperG6 = 2131234308;
  public static final int resIdUpperH = 2131231228;
  public static final int resIdUpperH0 = 2131231813;
  public static final int resIdUpperH1 = 2131231959;
  public static final int resIdUpperH2 = 2131232330;
  public static final int resIdUpperH3 = 2131232954;
  public static final int resIdUpperH4 = 2131233513;
  public static final int resIdUpperH5 = 2131233773;
  public static final int resIdUpperH6 = 2131234340;
  /**
   * Uppercase suffix 1 spans 2131231909 for A1 to 2131232173 for Z1. I1 here lies 51 past A1.
   */
  public static final int resIdUpperI = 2131231229;
  public static final int resIdUpperI0 = 2131231818;
  public static final int resIdUpperI1 = 2131231960;
  public static final int resIdUpperI2 = 2131232331;
  public static final int resIdUpperI3 = 2131232958;
  public static final int resIdUpperI4 = 2131233514;
  public static final int resIdUpperI5 = 2131233775;
  public static final int resIdUpperI6 = 2131234341;
  /**
   * J6 (2131234347) is 3114 above the bare J value, the span one letter covers.
   */
  public static final int resIdUpperJ = 2131231233;
  public static final int resIdUpperJ0 = 2131231820;
  public static final int resIdUpperJ1 = 2131231965;
  public static final int resIdUpperJ2 = 2131232332;
  public static final int resIdUpperJ3 = 2131232959;
  public static final int resIdUpperJ4 = 2131233515;
  public static final int resIdUpperJ5 = 2131233776;
  public static final int resIdUpperJ6 = 2131234347;
  /**
   * Uppercase suffix 3 jumps 128 from J3 (2131232959) to K3. K3 through R3 then step by one,
   * ending at 2131233094.
   */
  public static final int resIdUpperK = 2131231236;
  public static final int resIdUpperK0 = 2131231823;
  public static final int resIdUpperK1 = 2131231975;
  public static final int resIdUpperK2 = 2131232333;
  public static final int resIdUpperK3 = 2131233087;
  public static final int resIdUpperK4 = 2131233516;
  public static final int resIdUpperK5 = 2131233789;
  public static final int resIdUpperK6 = 2131234348;
  /**
   * All values lie between 2131230834 and 2131234759, a span of 3925. The top is 16248888 below
   * Integer.MAX_VALUE, so every literal fits in int.
   */
  public static final int resIdUpperL = 2131231286;
  public static final int resIdUpperL0 = 2131231826;
  public static final int resIdUpperL1 = 2131231976;
  public static final int resIdUpperL2 = 2131232334;
  public static final int resIdUpperL3 = 2131233088;
  public static final int resIdUpperL4 = 2131233517;
  public static final int resIdUpperL5 = 2131233791;
  public static final int resIdUpperL6 = 2131234354;
  /**
   * M6 (2131234401) is 47 above L6 (2131234354). Only U6 to V6, 120 apart, is wider in uppercase
   * suffix 6.
   */
  public static final int resIdUpperM = 2131231287;
  public static final int resIdUpperM0 = 2131231828;
  public static final int resIdUpperM1 = 2131231977;
  public static final int resIdUpperM2 = 2131232335;
  public static final int resIdUpperM3 = 2131233089;
  public static final int resIdUpperM4 = 2131233518;
  public static final int resIdUpperM5 = 2131233792;
  public static final int resIdUpperM6 = 2131234401;
  /**
   * From C2 (2131232325) through Q2 (2131232339) each uppercase letter is one above the last. R2,
   * S2 and T2 then step by two.
   */
  public static final int resIdUpperN = 2131231293;
  public static final int resIdUpperN0 = 2131231829;
  public static final int resIdUpperN1 = 2131231982;
  public static final int resIdUpperN2 = 2131232336;
  public static final int resIdUpperN3 = 2131233090;
  public static final int resIdUpperN4 = 2131233519;
  public static final int resIdUpperN5 = 2131233793;
  public static final int resIdUpperN6 = 2131234402;
  /**
   * In suffix 5, O5 (2131233798) is five above N5 and one below P5.
   */
  public static final int resIdUpperO = 2131231300;
  public static final int resIdUpperO0 = 2131231830;
  public static final int resIdUpperO1 = 2131231983;
  public static final int resIdUpperO2 = 2131232337;
  public static final int resIdUpperO3 = 2131233091;
  public static final int resIdUpperO4 = 2131233520;
  public static final int resIdUpperO5 = 2131233798;
  public static final int resIdUpperO6 = 2131234403;
  /**
   * The bare value of Q (2131231419) is 118 above P, the widest step between neighbouring
   * uppercase bare names.
   */
  public static final int resIdUpperP = 2131231301;
  public static final int resIdUpperP0 = 2131231832;
  public static final int resIdUpperP1 = 2131231989;
  public static final int resIdUpperP2 = 2131232338;
  public static final int resIdUpperP3 = 2131233092;
  public static final int resIdUpperP4 = 2131233521;
  public static final int resIdUpperP5 = 2131233799;
  public static final int resIdUpperP6 = 2131234410;
  /**
   * Q5 (2131233920) is 121 above P5, while the steps from A5 to P5 are at most 13.
   */
  public static final int resIdUpperQ = 2131231419;
  public static final int resIdUpperQ0 = 2131231833;
  public static final int resIdUpperQ1 = 2131231990;
  public static final int resIdUpperQ2 = 2131232339;
  public static final int resIdUpperQ3 = 2131233093;
  public static final int resIdUpperQ4 = 2131233522;
  public static final int resIdUpperQ5 = 2131233920;
  public static final int resIdUpperQ6 = 2131234419;
  /**
   * Q, R and S have consecutive bare values. R2 (2131232341) is two above Q2, which ends the
   * one-apart run of that column.
   */
  public static final int resIdUpperR = 2131231420;
  public static final int resIdUpperR0 = 2131231834;
  public static final int resIdUpperR1 = 2131231993;
  public static final int resIdUpperR2 = 2131232341;
  public static final int resIdUpperR3 = 2131233094;
  public static final int resIdUpperR4 = 2131233523;
  public static final int resIdUpperR5 = 2131233922;
  public static final int resIdUpperR6 = 2131234421;
  /**
   * S3 (2131233237) is 143 above R3 (2131233094). S3 through V3 are then consecutive, up to
   * 2131233240.
   */
  public static final int resIdUpperS = 2131231421;
  public static final int resIdUpperS0 = 2131231837;
  public static final int resIdUpperS1 = 2131231995;
  public static final int resIdUpperS2 = 2131232343;
  public static final int resIdUpperS3 = 2131233237;
  public static final int resIdUpperS4 = 2131233524;
  public static final int resIdUpperS5 = 2131233942;
  public static final int resIdUpperS6 = 2131234423;
  /**
   * Each uppercase suffix-k value lies between the lowercase suffix-k and suffix-(k+1) blocks. For
   * example, T5 (2131233966) sits between lowercase Z5 (2131233751) and lowercase A6 (2131234041).
   */
  public static final int resIdUpperT = 2131231427;
  public static final int resIdUpperT0 = 2131231841;
  public static final int resIdUpperT1 = 2131231996;
  public static final int resIdUpperT2 = 2131232345;
  public static final int resIdUpperT3 = 2131233238;
  public static final int resIdUpperT4 = 2131233525;
  public static final int resIdUpperT5 = 2131233966;
  public static final int resIdUpperT6 = 2131234426;
  /**
   * U1 (2131232012) is 16 above T1, the widest step in uppercase suffix 1 since the 36 from G1 to
   * H1.
   */
  public static final int resIdUpperU = 2131231444;
  public static final int resIdUpperU0 = 2131231842;
  public static final int resIdUpperU1 = 2131232012;
  public static final int resIdUpperU2 = 2131232363;
  public static final int resIdUpperU3 = 2131233239;
  public static final int resIdUpperU4 = 2131233526;
  public static final int resIdUpperU5 = 2131233973;
  public static final int resIdUpperU6 = 2131234428;
  /**
   * V6 (2131234548) is 120 above U6 (2131234428), the widest step in uppercase suffix 6.
   */
  public static final int resIdUpperV = 2131231446;
  public static final int resIdUpperV0 = 2131231845;
  public static final int resIdUpperV1 = 2131232013;
  public static final int resIdUpperV2 = 2131232367;
  public static final int resIdUpperV3 = 2131233240;
  public static final int resIdUpperV4 = 2131233527;
  public static final int resIdUpperV5 = 2131233986;
  public static final int resIdUpperV6 = 2131234548;
  /**
   * W1 (2131232091) is 78 above V1, and Y1 is 75 above X1. These are the two widest steps in
   * uppercase suffix 1.
   */
  public static final int resIdUpperW = 2131231450;
  public static final int resIdUpperW0 = 2131231846;
  public static final int resIdUpperW1 = 2131232091;
  public static final int resIdUpperW2 = 2131232370;
  public static final int resIdUpperW3 = 2131233251;
  public static final int resIdUpperW4 = 2131233528;
  public static final int resIdUpperW5 = 2131234033;
  public static final int resIdUpperW6 = 2131234549;
  /**
   * X2 (2131232718) is 348 above W2 (2131232370), the widest gap between neighbouring letters of
   * any uppercase suffix.
   */
  public static final int resIdUpperX = 2131231468;
  public static final int resIdUpperX0 = 2131231849;
  public static final int resIdUpperX1 = 2131232094;
  public static final int resIdUpperX2 = 2131232718;
  public static final int resIdUpperX3 = 2131233252;
  public static final int resIdUpperX4 = 2131233530;
  public static final int resIdUpperX5 = 2131234034;
  public static final int resIdUpperX6 = 2131234554;
  /**
   * X4 is two above W4 and Y4 three above X4, so the single-step suffix-4 run ends at W.
   */
  public static final int resIdUpperY = 2131231485;
  public static final int resIdUpperY0 = 2131231850;
  public static final int resIdUpperY1 = 2131232169;
  public static final int resIdUpperY2 = 2131232719;
  public static final int resIdUpperY3 = 2131233253;
  public static final int resIdUpperY4 = 2131233533;
  public static final int resIdUpperY5 = 2131234037;
  public static final int resIdUpperY6 = 2131234555;
  /**
   * Each Z value tops its uppercase column. The next larger value in the class is lowercase A with
   * the next suffix; for example, Z0 is 2131231853 and lowercase A1 is 2131231854.
   */
  public static final int resIdUpperZ = 2131231507;
  public static final int resIdUpperZ0 = 2131231853;
  public static final int resIdUpperZ1 = 2131232173;
  public static final int resIdUpperZ2 = 2131232721;
  public static final int resIdUpperZ3 = 2131233256;
  public static final int resIdUpperZ4 = 2131233534;
  public static final int resIdUpperZ5 = 2131234039;
  public static final int resIdUpperZ6 = 2131234557;
  /**
   * This bare value is the smallest in the class. Lowercase A through G run to suffix 7 with nine
   * constants each, while H through Z stop at suffix 6 with eight.
   */
  public static final int resIdLowerA = 2131230834;
  public static final int resIdLowerA0 = 2131231508;
  public static final int resIdLowerA1 = 2131231854;
  public static final int resIdLowerA2 = 2131232174;
  public static final int resIdLowerA3 = 2131232723;
  public static final int resIdLowerA4 = 2131233301;
  public static final int resIdLowerA5 = 2131233536;
  public static final int resIdLowerA6 = 2131234041;
  /**
   * A7 (2131234558) is one above resIdUpperZ6, the largest uppercase value.
   */
  public static final int resIdLowerA7 = 2131234558;
  /**
   * Lowercase bare A and B differ by one, then C jumps 26 to 2131230861.
   */
  public static final int resIdLowerB = 2131230835;
  public static final int resIdLowerB0 = 2131231514;
  public static final int resIdLowerB1 = 2131231857;
  public static final int resIdLowerB2 = 2131232182;
  public static final int resIdLowerB3 = 2131232745;
  public static final int resIdLowerB4 = 2131233307;
  public static final int resIdLowerB5 = 2131233538;
  public static final int resIdLowerB6 = 2131234121;
  public static final int resIdLowerB7 = 2131234564;
  /**
   * Lowercase suffix 0 starts at A0 (2131231508), one above resIdUpperZ. C0 is seven above A0.
   */
  public static final int resIdLowerC = 2131230861;
  public static final int resIdLowerC0 = 2131231515;
  public static final int resIdLowerC1 = 2131231858;
  public static final int resIdLowerC2 = 2131232183;
  public static final int resIdLowerC3 = 2131232746;
  public static final int resIdLowerC4 = 2131233317;
  public static final int resIdLowerC5 = 2131233540;
  public static final int resIdLowerC6 = 2131234127;
  public static final int resIdLowerC7 = 2131234566;
  /**
   * Suffix 7 widens toward its end: C7 to D7 is 14 and F7 to G7 is 175. This makes G7 (2131234759)
   * the largest value in the class.
   */
  public static final int resIdLowerD = 2131230862;
  public static final int resIdLowerD0 = 2131231517;
  public static final int resIdLowerD1 = 2131231859;
  public static final int resIdLowerD2 = 2131232184;
  public static final int resIdLowerD3 = 2131232747;
  public static final int resIdLowerD4 = 2131233322;
  public static final int resIdLowerD5 = 2131233543;
  public static final int resIdLowerD6 = 2131234148;
  public static final int resIdLowerD7 = 2131234580;
  /**
   * From A1 (2131231854) to W1 (2131231893), lowercase suffix 1 steps by at most four.
   */
  public static final int resIdLowerE = 2131230878;
  public static final int resIdLowerE0 = 2131231518;
  public static final int resIdLowerE1 = 2131231862;
  public static final int resIdLowerE2 = 2131232186;
  public static final int resIdLowerE3 = 2131232750;
  public static final int resIdLowerE4 = 2131233332;
  public static final int resIdLowerE5 = 2131233544;
  public static final int resIdLowerE6 = 2131234163;
  public static final int resIdLowerE7 = 2131234583;
  /**
   * Lowercase suffix 5 steps by one from D5 (2131233543) through S5 (2131233558).
   */
  public static final int resIdLowerF = 2131230879;
  public static final int resIdLowerF0 = 2131231521;
  public static final int resIdLowerF1 = 2131231863;
  public static final int resIdLowerF2 = 2131232187;
  public static final int resIdLowerF3 = 2131232753;
  public static final int resIdLowerF4 = 2131233337;
  public static final int resIdLowerF5 = 2131233545;
  public static final int resIdLowerF6 = 2131234166;
  public static final int resIdLowerF7 = 2131234584;
  /**
   * G4 (2131233480) is 143 above F4 (2131233337), the widest step in lowercase suffix 4. G is the
   * last letter with a suffix-7 name.
   */
  public static final int resIdLowerG = 2131230881;
  public static final int resIdLowerG0 = 2131231522;
  public static final int resIdLowerG1 = 2131231864;
  public static final int resIdLowerG2 = 2131232188;
  public static final int resIdLowerG3 = 2131232783;
  public static final int resIdLowerG4 = 2131233480;
  public static final int resIdLowerG5 = 2131233546;
  public static final int resIdLowerG6 = 2131234208;
  public static final int resIdLowerG7 = 2131234759;
  /**
   * From H on, the lowercase letters have no suffix-7 name. H4 (2131233482) is two above G4.
   */
  public static final int resIdLowerH = 2131230882;
  public static final int resIdLowerH0 = 2131231526;
  public static final int resIdLowerH1 = 2131231867;
  public static final int resIdLowerH2 = 2131232189;
  public static final int resIdLowerH3 = 2131232784;
  public static final int resIdLowerH4 = 2131233482;
  public static final int resIdLowerH5 = 2131233547;
  public static final int resIdLowerH6 = 2131234215;
  public static final int resIdLowerI = 2131230933;
  public static final int resIdLowerI0 = 2131231527;
  public static final int resIdLowerI1 = 2131231868;
  public static final int resIdLowerI2 = 2131232190;
  public static final int resIdLowerI3 = 2131232788;
  public static final int resIdLowerI4 = 2131233484;
  public static final int resIdLowerI5 = 2131233548;
  public static final int resIdLowerI6 = 2131234220;
  /**
   * In lowercase suffix 6, A6 to B6 is 80, the widest step there. M6 through Q6 (2131234244 to
   * 2131234248) step by one.
   */
  public static final int resIdLowerJ = 2131231045;
  public static final int resIdLowerJ0 = 2131231532;
  public static final int resIdLowerJ1 = 2131231869;
  public static final int resIdLowerJ2 = 2131232192;
  public static final int resIdLowerJ3 = 2131232794;
  public static final int resIdLowerJ4 = 2131233486;
  public static final int resIdLowerJ5 = 2131233549;
  public static final int resIdLowerJ6 = 2131234226;
  /**
   * K0 (2131231588) is 56 above J0 (2131231532), the widest step in lowercase suffix 0.
   */
  public static final int resIdLowerK = 2131231074;
  public static final int resIdLowerK0 = 2131231588;
  public static final int resIdLowerK1 = 2131231872;
  public static final int resIdLowerK2 = 2131232193;
  public static final int resIdLowerK3 = 2131232795;
  public static final int resIdLowerK4 = 2131233487;
  public static final int resIdLowerK5 = 2131233550;
  public static final int resIdLowerK6 = 2131234231;
  /**
   * K and L differ by one in their bare values, as do M and N, leaving no free integer between
   * them.
   */
  public static final int resIdLowerL = 2131231075;
  public static final int resIdLowerL0 = 2131231599;
  public static final int resIdLowerL1 = 2131231873;
  public static final int resIdLowerL2 = 2131232194;
  public static final int resIdLowerL3 = 2131232812;
  public static final int resIdLowerL4 = 2131233488;
  public static final int resIdLowerL5 = 2131233551;
  public static final int resIdLowerL6 = 2131234238;
  /**
   * M2 (2131232220) is 26 above L2, ending the steps of one or two that run from B2 to L2.
   */
  public static final int resIdLowerM = 2131231078;
  public static final int resIdLowerM0 = 2131231602;
  public static final int resIdLowerM1 = 2131231874;
  public static final int resIdLowerM2 = 2131232220;
  public static final int resIdLowerM3 = 2131232854;
  public static final int resIdLowerM4 = 2131233489;
  public static final int resIdLowerM5 = 2131233552;
  public static final int resIdLowerM6 = 2131234244;
  /**
   * M3 (2131232854) is 42 above L3 (2131232812), and N3 is four above M3.
   */
  public static final int resIdLowerN = 2131231079;
  public static final int resIdLowerN0 = 2131231603;
  public static final int resIdLowerN1 = 2131231875;
  public static final int resIdLowerN2 = 2131232222;
  public static final int resIdLowerN3 = 2131232858;
  public static final int resIdLowerN4 = 2131233491;
  public static final int resIdLowerN5 = 2131233553;
  public static final int resIdLowerN6 = 2131234245;
  /**
   * O3 (2131232877) is 19 above N3, and P3 is one above O3.
   */
  public static final int resIdLowerO = 2131231081;
  public static final int resIdLowerO0 = 2131231608;
  public static final int resIdLowerO1 = 2131231876;
  public static final int resIdLowerO2 = 2131232230;
  public static final int resIdLowerO3 = 2131232877;
  public static final int resIdLowerO4 = 2131233493;
  public static final int resIdLowerO5 = 2131233554;
  public static final int resIdLowerO6 = 2131234246;
  public static final int resIdLowerP = 2131231120;
  public static final int resIdLowerP0 = 2131231615;
  public static final int resIdLowerP1 = 2131231877;
  public static final int resIdLowerP2 = 2131232231;
  public static final int resIdLowerP3 = 2131232878;
  public static final int resIdLowerP4 = 2131233494;
  public static final int resIdLowerP5 = 2131233555;
  public static final int resIdLowerP6 = 2131234247;
  /**
   * From G4 (2131233480) to Z4 (2131233505), lowercase suffix 4 steps by one or two.
   */
  public static final int resIdLowerQ = 2131231122;
  public static final int resIdLowerQ0 = 2131231624;
  public static final int resIdLowerQ1 = 2131231878;
  public static final int resIdLowerQ2 = 2131232240;
  public static final int resIdLowerQ3 = 2131232881;
  public static final int resIdLowerQ4 = 2131233495;
  public static final int resIdLowerQ5 = 2131233556;
  public static final int resIdLowerQ6 = 2131234248;
  /**
   * R0 (2131231637) is 13 above Q0 (2131231624).
   */
  public static final int resIdLowerR = 2131231125;
  public static final int resIdLowerR0 = 2131231637;
  public static final int resIdLowerR1 = 2131231879;
  public static final int resIdLowerR2 = 2131232244;
  public static final int resIdLowerR3 = 2131232883;
  public static final int resIdLowerR4 = 2131233496;
  public static final int resIdLowerR5 = 2131233557;
  public static final int resIdLowerR6 = 2131234250;
  /**
   * S6 (2131234282) is 32 above R6. The steps through Z6 (2131234294) are then at most five.
   */
  public static final int resIdLowerS = 2131231144;
  public static final int resIdLowerS0 = 2131231639;
  public static final int resIdLowerS1 = 2131231882;
  public static final int resIdLowerS2 = 2131232247;
  public static final int resIdLowerS3 = 2131232886;
  public static final int resIdLowerS4 = 2131233497;
  public static final int resIdLowerS5 = 2131233558;
  public static final int resIdLowerS6 = 2131234282;
  /**
   * T5 (2131233641) is 83 above S5, ending the single-step run of lowercase suffix 5.
   */
  public static final int resIdLowerT = 2131231145;
  public static final int resIdLowerT0 = 2131231644;
  public static final int resIdLowerT1 = 2131231886;
  public static final int resIdLowerT2 = 2131232248;
  public static final int resIdLowerT3 = 2131232889;
  public static final int resIdLowerT4 = 2131233499;
  public static final int resIdLowerT5 = 2131233641;
  public static final int resIdLowerT6 = 2131234287;
  /**
   * U5 (2131233674) is 33 above T5 and one below V5.
   */
  public static final int resIdLowerU = 2131231147;
  public static final int resIdLowerU0 = 2131231656;
  public static final int resIdLowerU1 = 2131231889;
  public static final int resIdLowerU2 = 2131232259;
  public static final int resIdLowerU3 = 2131232896;
  public static final int resIdLowerU4 = 2131233500;
  public static final int resIdLowerU5 = 2131233674;
  public static final int resIdLowerU6 = 2131234288;
  /**
   * V2 (2131232275) sits 16 above U2 and 39 below W2 (2131232314).
   */
  public static final int resIdLowerV = 2131231148;
  public static final int resIdLowerV0 = 2131231657;
  public static final int resIdLowerV1 = 2131231892;
  public static final int resIdLowerV2 = 2131232275;
  public static final int resIdLowerV3 = 2131232906;
  public static final int resIdLowerV4 = 2131233501;
  public static final int resIdLowerV5 = 2131233675;
  public static final int resIdLowerV6 = 2131234289;
  /**
   * W5 (2131233707) is 32 above V5 and one below X5.
   */
  public static final int resIdLowerW = 2131231149;
  public static final int resIdLowerW0 = 2131231660;
  public static final int resIdLowerW1 = 2131231893;
  public static final int resIdLowerW2 = 2131232314;
  public static final int resIdLowerW3 = 2131232907;
  public static final int resIdLowerW4 = 2131233502;
  public static final int resIdLowerW5 = 2131233707;
  public static final int resIdLowerW6 = 2131234290;
  /**
   * X1 (2131231903) is 10 above W1, the only step of ten or more in lowercase suffix 1.
   */
  public static final int resIdLowerX = 2131231151;
  public static final int resIdLowerX0 = 2131231670;
  public static final int resIdLowerX1 = 2131231903;
  public static final int resIdLowerX2 = 2131232317;
  public static final int resIdLowerX3 = 2131232910;
  public static final int resIdLowerX4 = 2131233503;
  public static final int resIdLowerX5 = 2131233708;
  public static final int resIdLowerX6 = 2131234292;
  /**
   * Y5 (2131233738) is 30 above X5 and 13 below Z5.
   */
  public static final int resIdLowerY = 2131231154;
  public static final int resIdLowerY0 = 2131231671;
  public static final int resIdLowerY1 = 2131231905;
  public static final int resIdLowerY2 = 2131232318;
  public static final int resIdLowerY3 = 2131232914;
  public static final int resIdLowerY4 = 2131233504;
  public static final int resIdLowerY5 = 2131233738;
  public static final int resIdLowerY6 = 2131234293;
  /**
   * Each lowercase Z value is one to four below the uppercase A of the same suffix. For example,
   * Z6 (2131234294) is one below resIdUpperA6.
   */
  public static final int resIdLowerZ = 2131231155;
  public static final int resIdLowerZ0 = 2131231672;
  public static final int resIdLowerZ1 = 2131231907;
  public static final int resIdLowerZ2 = 2131232319;
  public static final int resIdLowerZ3 = 2131232917;
  public static final int resIdLowerZ4 = 2131233505;
  public static final int resIdLowerZ5 = 2131233751;
  public static final int resIdLowerZ6 = 2131234294;
}
