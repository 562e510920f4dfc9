package app.resources2;

import com.melsaro.ipc.R;

// Identifiers of string resources.
public final class ResourceIds {
	/**
	 * Every field here is a static final int set from a literal, so it is a compile-time constant.
	 * Java copies its value into each class that reads it. Changing a number here does nothing for
	 * callers already compiled until they are rebuilt too.
	 */
	public static final int resIdUpperA = 2131756533;
	public static final int resIdUpperA0 = 2131757863;
	public static final int resIdUpperA1 = 2131758013;
	public static final int resIdUpperA2 = 2131758124;
	public static final int resIdUpperA3 = 2131758978;
	public static final int resIdUpperA4 = 2131759977;
	public static final int resIdUpperA5 = 2131760151;
	public static final int resIdUpperA6 = 2131762096;
	/**
	 * Only the uppercase letters A to F carry a suffix 7. resIdUpperA7 to resIdUpperF7 are the
	 * only uppercase names ending in 7.
	 */
	public static final int resIdUpperA7 = 2131764497;
	public static final int resIdUpperB = 2131756542;
	public static final int resIdUpperB0 = 2131757864;
	public static final int resIdUpperB1 = 2131758014;
	public static final int resIdUpperB2 = 2131758125;
	public static final int resIdUpperB3 = 2131758980;
	public static final int resIdUpperB4 = 2131759978;
	public static final int resIdUpperB5 = 2131760206;
	public static final int resIdUpperB6 = 2131762142;
	public static final int resIdUpperB7 = 2131764498;
	public static final int resIdUpperC = 2131756545;
	public static final int resIdUpperC0 = 2131757865;
	public static final int resIdUpperC1 = 2131758015;
	public static final int resIdUpperC2 = 2131758126;
	public static final int resIdUpperC3 = 2131758983;
	public static final int resIdUpperC4 = 2131759979;
	public static final int resIdUpperC5 = 2131760228;
	public static final int resIdUpperC6 = 2131762368;
	public static final int resIdUpperC7 = 2131764499;
	public static final int resIdUpperD = 2131756582;
	public static final int resIdUpperD0 = 2131757866;
	public static final int resIdUpperD1 = 2131758016;
	public static final int resIdUpperD2 = 2131758127;
	public static final int resIdUpperD3 = 2131758989;
	public static final int resIdUpperD4 = 2131759980;
	public static final int resIdUpperD5 = 2131760229;
	public static final int resIdUpperD6 = 2131762393;
	public static final int resIdUpperD7 = 2131764500;
	public static final int resIdUpperE = 2131756593;
	public static final int resIdUpperE0 = 2131757867;
	public static final int resIdUpperE1 = 2131758017;
	public static final int resIdUpperE2 = 2131758129;
	public static final int resIdUpperE3 = 2131758999;
	public static final int resIdUpperE4 = 2131759981;
	public static final int resIdUpperE5 = 2131760399;
	public static final int resIdUpperE6 = 2131762500;
	public static final int resIdUpperE7 = 2131764501;
	public static final int resIdUpperF = 2131756599;
	public static final int resIdUpperF0 = 2131757868;
	public static final int resIdUpperF1 = 2131758018;
	public static final int resIdUpperF2 = 2131758130;
	public static final int resIdUpperF3 = 2131759022;
	public static final int resIdUpperF4 = 2131759982;
	public static final int resIdUpperF5 = 2131760400;
	public static final int resIdUpperF6 = 2131762512;
	/**
	 * resIdUpperF7 is 2131764524, the largest value in the table. With Integer.MAX_VALUE at
	 * 2147483647, that leaves a margin of 15719123. Adding any larger offset to an id here would
	 * overflow int.
	 */
	public static final int resIdUpperF7 = 2131764524;
	/**
	 * From G onward the uppercase names stop at suffix 6, so there is no resIdUpperG7 through
	 * resIdUpperZ7. Code that builds names or lookups from a letter and a digit cannot assume a 7
	 * exists for every uppercase letter.
	 */
	public static final int resIdUpperG = 2131756611;
	public static final int resIdUpperG0 = 2131757869;
	public static final int resIdUpperG1 = 2131758019;
	public static final int resIdUpperG2 = 2131758131;
	public static final int resIdUpperG3 = 2131759483;
	public static final int resIdUpperG4 = 2131759983;
	public static final int resIdUpperG5 = 2131760539;
	public static final int resIdUpperG6 = 2131762516;
	public static final int resIdUpperH = 2131756635;
	public static final int resIdUpperH0 = 2131757872;
	public static final int resIdUpperH1 = 2131758020;
	public static final int resIdUpperH2 = 2131758132;
	public static final int resIdUpperH3 = 2131759588;
	public static final int resIdUpperH4 = 2131759985;
	public static final int resIdUpperH5 = 2131760696;
	public static final int resIdUpperH6 = 2131762528;
	public static final int resIdUpperI = 2131756636;
	public static final int resIdUpperI0 = 2131757873;
	public static final int resIdUpperI1 = 2131758021;
	public static final int resIdUpperI2 = 2131758133;
	public static final int resIdUpperI3 = 2131759589;
	public static final int resIdUpperI4 = 2131759986;
	public static final int resIdUpperI5 = 2131760722;
	public static final int resIdUpperI6 = 2131762529;
	public static final int resIdUpperJ = 2131756646;
	public static final int resIdUpperJ0 = 2131757874;
	public static final int resIdUpperJ1 = 2131758022;
	public static final int resIdUpperJ2 = 2131758135;
	public static final int resIdUpperJ3 = 2131759590;
	public static final int resIdUpperJ4 = 2131759987;
	public static final int resIdUpperJ5 = 2131760723;
	public static final int resIdUpperJ6 = 2131762554;
	public static final int resIdUpperK = 2131756647;
	public static final int resIdUpperK0 = 2131757877;
	public static final int resIdUpperK1 = 2131758023;
	public static final int resIdUpperK2 = 2131758435;
	public static final int resIdUpperK3 = 2131759591;
	public static final int resIdUpperK4 = 2131759988;
	public static final int resIdUpperK5 = 2131760734;
	public static final int resIdUpperK6 = 2131762824;
	public static final int resIdUpperL = 2131756650;
	public static final int resIdUpperL0 = 2131757878;
	public static final int resIdUpperL1 = 2131758026;
	public static final int resIdUpperL2 = 2131758436;
	public static final int resIdUpperL3 = 2131759593;
	public static final int resIdUpperL4 = 2131759989;
	public static final int resIdUpperL5 = 2131760738;
	public static final int resIdUpperL6 = 2131762896;
	public static final int resIdUpperM = 2131756651;
	public static final int resIdUpperM0 = 2131757879;
	public static final int resIdUpperM1 = 2131758027;
	public static final int resIdUpperM2 = 2131758437;
	public static final int resIdUpperM3 = 2131759594;
	public static final int resIdUpperM4 = 2131759990;
	public static final int resIdUpperM5 = 2131760741;
	public static final int resIdUpperM6 = 2131762928;
	public static final int resIdUpperN = 2131756656;
	public static final int resIdUpperN0 = 2131757880;
	public static final int resIdUpperN1 = 2131758032;
	public static final int resIdUpperN2 = 2131758438;
	public static final int resIdUpperN3 = 2131759595;
	public static final int resIdUpperN4 = 2131759991;
	public static final int resIdUpperN5 = 2131760745;
	public static final int resIdUpperN6 = 2131762929;
	public static final int resIdUpperO = 2131756681;
	public static final int resIdUpperO0 = 2131757881;
	public static final int resIdUpperO1 = 2131758033;
	public static final int resIdUpperO2 = 2131758441;
	public static final int resIdUpperO3 = 2131759596;
	public static final int resIdUpperO4 = 2131759992;
	public static final int resIdUpperO5 = 2131760750;
	public static final int resIdUpperO6 = 2131762950;
	public static final int resIdUpperP = 2131756683;
	public static final int resIdUpperP0 = 2131757882;
	public static final int resIdUpperP1 = 2131758036;
	public static final int resIdUpperP2 = 2131758442;
	public static final int resIdUpperP3 = 2131759598;
	public static final int resIdUpperP4 = 2131759999;
	public static final int resIdUpperP5 = 2131760752;
	public static final int resIdUpperP6 = 2131762951;
	public static final int resIdUpperQ = 2131756689;
	public static final int resIdUpperQ0 = 2131757883;
	public static final int resIdUpperQ1 = 2131758037;
	public static final int resIdUpperQ2 = 2131758443;
	public static final int resIdUpperQ3 = 2131759599;
	public static final int resIdUpperQ4 = 2131760003;
	public static final int resIdUpperQ5 = 2131760789;
	public static final int resIdUpperQ6 = 2131762963;
	public static final int resIdUpperR = 2131756692;
	public static final int resIdUpperR0 = 2131757884;
	public static final int resIdUpperR1 = 2131758040;
	public static final int resIdUpperR2 = 2131758444;
	public static final int resIdUpperR3 = 2131759600;
	public static final int resIdUpperR4 = 2131760005;
	public static final int resIdUpperR5 = 2131760985;
	public static final int resIdUpperR6 = 2131762994;
	public static final int resIdUpperS = 2131756693;
	public static final int resIdUpperS0 = 2131757885;
	public static final int resIdUpperS1 = 2131758044;
	public static final int resIdUpperS2 = 2131758445;
	public static final int resIdUpperS3 = 2131759615;
	public static final int resIdUpperS4 = 2131760006;
	public static final int resIdUpperS5 = 2131760986;
	public static final int resIdUpperS6 = 2131763145;
	public static final int resIdUpperT = 2131756829;
	public static final int resIdUpperT0 = 2131757886;
	public static final int resIdUpperT1 = 2131758045;
	public static final int resIdUpperT2 = 2131758446;
	public static final int resIdUpperT3 = 2131759626;
	public static final int resIdUpperT4 = 2131760007;
	public static final int resIdUpperT5 = 2131760995;
	public static final int resIdUpperT6 = 2131763549;
	public static final int resIdUpperU = 2131756830;
	public static final int resIdUpperU0 = 2131757889;
	public static final int resIdUpperU1 = 2131758047;
	public static final int resIdUpperU2 = 2131758447;
	public static final int resIdUpperU3 = 2131759725;
	public static final int resIdUpperU4 = 2131760011;
	public static final int resIdUpperU5 = 2131761050;
	public static final int resIdUpperU6 = 2131763601;
	public static final int resIdUpperV = 2131756831;
	public static final int resIdUpperV0 = 2131757896;
	public static final int resIdUpperV1 = 2131758048;
	public static final int resIdUpperV2 = 2131758448;
	public static final int resIdUpperV3 = 2131759744;
	public static final int resIdUpperV4 = 2131760012;
	public static final int resIdUpperV5 = 2131761051;
	public static final int resIdUpperV6 = 2131763609;
	public static final int resIdUpperW = 2131756833;
	public static final int resIdUpperW0 = 2131757903;
	public static final int resIdUpperW1 = 2131758049;
	public static final int resIdUpperW2 = 2131758449;
	public static final int resIdUpperW3 = 2131759745;
	public static final int resIdUpperW4 = 2131760016;
	public static final int resIdUpperW5 = 2131761052;
	public static final int resIdUpperW6 = 2131763636;
	public static final int resIdUpperX = 2131756859;
	public static final int resIdUpperX0 = 2131757907;
	public static final int resIdUpperX1 = 2131758050;
	public static final int resIdUpperX2 = 2131758453;
	public static final int resIdUpperX3 = 2131759756;
	public static final int resIdUpperX4 = 2131760018;
	public static final int resIdUpperX5 = 2131761064;
	public static final int resIdUpperX6 = 2131763638;
	/**
	 * resIdUpperY jumps from 2131756859 (resIdUpperX) to 2131757483, a gap of 624. It is the
	 * widest step among the bare uppercase names, yet still below resIdLowerA0.
	 */
	public static final int resIdUpperY = 2131757483;
	public static final int resIdUpperY0 = 2131757915;
	public static final int resIdUpperY1 = 2131758059;
	public static final int resIdUpperY2 = 2131758454;
	public static final int resIdUpperY3 = 2131759773;
	public static final int resIdUpperY4 = 2131760019;
	public static final int resIdUpperY5 = 2131761066;
	public static final int resIdUpperY6 = 2131763984;
	/**
	 * resIdUpperZ (2131757646) is the top of the bare uppercase column. The next value in the
	 * table's order is resIdLowerA0 at 2131757648.
	 */
	public static final int resIdUpperZ = 2131757646;
	public static final int resIdUpperZ0 = 2131757916;
	public static final int resIdUpperZ1 = 2131758061;
	public static final int resIdUpperZ2 = 2131758455;
	public static final int resIdUpperZ3 = 2131759774;
	public static final int resIdUpperZ4 = 2131760022;
	public static final int resIdUpperZ5 = 2131761166;
	public static final int resIdUpperZ6 = 2131763985;

	/**
	 * Unlike the uppercase set, every lowercase letter a–z has the bare name plus suffixes 0
	 * through 7, nine constants per letter.
	 */
	public static final int resIdLowerA = 2131755176;
	/**
	 * The lowercase 0 column runs from 2131757648 to 2131757862. resIdUpperA0 follows at
	 * 2131757863, one above resIdLowerZ0.
	 */
	public static final int resIdLowerA0 = 2131757648;
	public static final int resIdLowerA1 = 2131757919;
	public static final int resIdLowerA2 = 2131758071;
	public static final int resIdLowerA3 = 2131758457;
	public static final int resIdLowerA4 = 2131759775;
	public static final int resIdLowerA5 = 2131760025;
	public static final int resIdLowerA6 = 2131761167;
	/**
	 * The lowercase 7 column, 2131764000 to 2131764496, sits above every uppercase 6 value, whose
	 * highest is resIdUpperZ6 at 2131763985. resIdUpperA7 follows at 2131764497, one above
	 * resIdLowerZ7.
	 */
	public static final int resIdLowerA7 = 2131764000;
	public static final int resIdLowerB = 2131755190;
	public static final int resIdLowerB0 = 2131757832;
	public static final int resIdLowerB1 = 2131757971;
	public static final int resIdLowerB2 = 2131758077;
	public static final int resIdLowerB3 = 2131758673;
	public static final int resIdLowerB4 = 2131759776;
	public static final int resIdLowerB5 = 2131760027;
	public static final int resIdLowerB6 = 2131761168;
	public static final int resIdLowerB7 = 2131764008;
	public static final int resIdLowerC = 2131755384;
	public static final int resIdLowerC0 = 2131757839;
	public static final int resIdLowerC1 = 2131757972;
	public static final int resIdLowerC2 = 2131758078;
	public static final int resIdLowerC3 = 2131758675;
	public static final int resIdLowerC4 = 2131759777;
	public static final int resIdLowerC5 = 2131760028;
	public static final int resIdLowerC6 = 2131761169;
	public static final int resIdLowerC7 = 2131764065;
	public static final int resIdLowerD = 2131755385;
	public static final int resIdLowerD0 = 2131757840;
	public static final int resIdLowerD1 = 2131757973;
	public static final int resIdLowerD2 = 2131758080;
	public static final int resIdLowerD3 = 2131758676;
	public static final int resIdLowerD4 = 2131759778;
	public static final int resIdLowerD5 = 2131760029;
	public static final int resIdLowerD6 = 2131761170;
	public static final int resIdLowerD7 = 2131764066;
	public static final int resIdLowerE = 2131755387;
	public static final int resIdLowerE0 = 2131757841;
	public static final int resIdLowerE1 = 2131757974;
	public static final int resIdLowerE2 = 2131758081;
	public static final int resIdLowerE3 = 2131758677;
	public static final int resIdLowerE4 = 2131759779;
	public static final int resIdLowerE5 = 2131760030;
	public static final int resIdLowerE6 = 2131761222;
	public static final int resIdLowerE7 = 2131764067;
	public static final int resIdLowerF = 2131755390;
	public static final int resIdLowerF0 = 2131757842;
	public static final int resIdLowerF1 = 2131757975;
	public static final int resIdLowerF2 = 2131758082;
	public static final int resIdLowerF3 = 2131758678;
	public static final int resIdLowerF4 = 2131759783;
	public static final int resIdLowerF5 = 2131760031;
	public static final int resIdLowerF6 = 2131761230;
	public static final int resIdLowerF7 = 2131764068;
	public static final int resIdLowerG = 2131755392;
	public static final int resIdLowerG0 = 2131757843;
	public static final int resIdLowerG1 = 2131757976;
	public static final int resIdLowerG2 = 2131758084;
	public static final int resIdLowerG3 = 2131758679;
	public static final int resIdLowerG4 = 2131759786;
	public static final int resIdLowerG5 = 2131760032;
	public static final int resIdLowerG6 = 2131762009;
	public static final int resIdLowerG7 = 2131764069;
	public static final int resIdLowerH = 2131755393;
	public static final int resIdLowerH0 = 2131757844;
	public static final int resIdLowerH1 = 2131757980;
	public static final int resIdLowerH2 = 2131758085;
	public static final int resIdLowerH3 = 2131758758;
	public static final int resIdLowerH4 = 2131759799;
	public static final int resIdLowerH5 = 2131760033;
	public static final int resIdLowerH6 = 2131762010;
	public static final int resIdLowerH7 = 2131764070;
	public static final int resIdLowerI = 2131755444;
	public static final int resIdLowerI0 = 2131757845;
	public static final int resIdLowerI1 = 2131757981;
	public static final int resIdLowerI2 = 2131758086;
	public static final int resIdLowerI3 = 2131758760;
	public static final int resIdLowerI4 = 2131759808;
	public static final int resIdLowerI5 = 2131760034;
	public static final int resIdLowerI6 = 2131762011;
	public static final int resIdLowerI7 = 2131764071;
	/**
	 * resIdLowerJ is 2131755653, 209 above resIdLowerI. Gaps between neighbours vary widely, so
	 * nothing should rely on a fixed step between letters.
	 */
	public static final int resIdLowerJ = 2131755653;
	public static final int resIdLowerJ0 = 2131757846;
	public static final int resIdLowerJ1 = 2131757983;
	public static final int resIdLowerJ2 = 2131758089;
	public static final int resIdLowerJ3 = 2131758761;
	public static final int resIdLowerJ4 = 2131759817;
	public static final int resIdLowerJ5 = 2131760035;
	public static final int resIdLowerJ6 = 2131762014;
	public static final int resIdLowerJ7 = 2131764072;
	public static final int resIdLowerK = 2131755654;
	public static final int resIdLowerK0 = 2131757847;
	public static final int resIdLowerK1 = 2131757984;
	public static final int resIdLowerK2 = 2131758093;
	public static final int resIdLowerK3 = 2131758764;
	public static final int resIdLowerK4 = 2131759941;
	public static final int resIdLowerK5 = 2131760036;
	public static final int resIdLowerK6 = 2131762015;
	public static final int resIdLowerK7 = 2131764073;
	public static final int resIdLowerL = 2131755721;
	public static final int resIdLowerL0 = 2131757848;
	public static final int resIdLowerL1 = 2131757985;
	public static final int resIdLowerL2 = 2131758094;
	public static final int resIdLowerL3 = 2131758766;
	public static final int resIdLowerL4 = 2131759955;
	public static final int resIdLowerL5 = 2131760037;
	public static final int resIdLowerL6 = 2131762016;
	public static final int resIdLowerL7 = 2131764074;
	public static final int resIdLowerM = 2131755799;
	public static final int resIdLowerM0 = 2131757849;
	public static final int resIdLowerM1 = 2131757986;
	public static final int resIdLowerM2 = 2131758095;
	public static final int resIdLowerM3 = 2131758768;
	public static final int resIdLowerM4 = 2131759956;
	public static final int resIdLowerM5 = 2131760038;
	public static final int resIdLowerM6 = 2131762017;
	public static final int resIdLowerM7 = 2131764075;
	public static final int resIdLowerN = 2131756304;
	public static final int resIdLowerN0 = 2131757850;
	public static final int resIdLowerN1 = 2131757987;
	public static final int resIdLowerN2 = 2131758096;
	public static final int resIdLowerN3 = 2131758770;
	public static final int resIdLowerN4 = 2131759958;
	public static final int resIdLowerN5 = 2131760039;
	public static final int resIdLowerN6 = 2131762018;
	public static final int resIdLowerN7 = 2131764076;
	public static final int resIdLowerO = 2131756432;
	public static final int resIdLowerO0 = 2131757851;
	public static final int resIdLowerO1 = 2131757991;
	public static final int resIdLowerO2 = 2131758108;
	public static final int resIdLowerO3 = 2131758786;
	public static final int resIdLowerO4 = 2131759959;
	public static final int resIdLowerO5 = 2131760041;
	public static final int resIdLowerO6 = 2131762021;
	public static final int resIdLowerO7 = 2131764077;
	public static final int resIdLowerP = 2131756436;
	public static final int resIdLowerP0 = 2131757852;
	public static final int resIdLowerP1 = 2131757994;
	public static final int resIdLowerP2 = 2131758111;
	public static final int resIdLowerP3 = 2131758793;
	public static final int resIdLowerP4 = 2131759960;
	public static final int resIdLowerP5 = 2131760044;
	public static final int resIdLowerP6 = 2131762022;
	public static final int resIdLowerP7 = 2131764078;
	public static final int resIdLowerQ = 2131756495;
	public static final int resIdLowerQ0 = 2131757853;
	public static final int resIdLowerQ1 = 2131757995;
	public static final int resIdLowerQ2 = 2131758113;
	public static final int resIdLowerQ3 = 2131758794;
	public static final int resIdLowerQ4 = 2131759963;
	public static final int resIdLowerQ5 = 2131760045;
	public static final int resIdLowerQ6 = 2131762024;
	public static final int resIdLowerQ7 = 2131764079;
	public static final int resIdLowerR = 2131756502;
	public static final int resIdLowerR0 = 2131757854;
	public static final int resIdLowerR1 = 2131757996;
	public static final int resIdLowerR2 = 2131758114;
	public static final int resIdLowerR3 = 2131758795;
	public static final int resIdLowerR4 = 2131759966;
	public static final int resIdLowerR5 = 2131760046;
	public static final int resIdLowerR6 = 2131762027;
	public static final int resIdLowerR7 = 2131764337;
	public static final int resIdLowerS = 2131756504;
	public static final int resIdLowerS0 = 2131757855;
	public static final int resIdLowerS1 = 2131757997;
	public static final int resIdLowerS2 = 2131758115;
	public static final int resIdLowerS3 = 2131758796;
	public static final int resIdLowerS4 = 2131759967;
	public static final int resIdLowerS5 = 2131760048;
	public static final int resIdLowerS6 = 2131762028;
	public static final int resIdLowerS7 = 2131764338;
	public static final int resIdLowerT = 2131756509;
	public static final int resIdLowerT0 = 2131757856;
	public static final int resIdLowerT1 = 2131757998;
	public static final int resIdLowerT2 = 2131758116;
	public static final int resIdLowerT3 = 2131758797;
	public static final int resIdLowerT4 = 2131759970;
	public static final int resIdLowerT5 = 2131760049;
	public static final int resIdLowerT6 = 2131762029;
	public static final int resIdLowerT7 = 2131764340;
	public static final int resIdLowerU = 2131756513;
	public static final int resIdLowerU0 = 2131757857;
	public static final int resIdLowerU1 = 2131758000;
	public static final int resIdLowerU2 = 2131758117;
	public static final int resIdLowerU3 = 2131758798;
	public static final int resIdLowerU4 = 2131759971;
	public static final int resIdLowerU5 = 2131760050;
	public static final int resIdLowerU6 = 2131762042;
	public static final int resIdLowerU7 = 2131764396;
	public static final int resIdLowerV = 2131756515;
	public static final int resIdLowerV0 = 2131757858;
	public static final int resIdLowerV1 = 2131758001;
	public static final int resIdLowerV2 = 2131758118;
	public static final int resIdLowerV3 = 2131758941;
	public static final int resIdLowerV4 = 2131759972;
	public static final int resIdLowerV5 = 2131760051;
	public static final int resIdLowerV6 = 2131762043;
	public static final int resIdLowerV7 = 2131764397;
	public static final int resIdLowerW = 2131756521;
	public static final int resIdLowerW0 = 2131757859;
	public static final int resIdLowerW1 = 2131758002;
	public static final int resIdLowerW2 = 2131758119;
	public static final int resIdLowerW3 = 2131758947;
	public static final int resIdLowerW4 = 2131759973;
	public static final int resIdLowerW5 = 2131760056;
	public static final int resIdLowerW6 = 2131762052;
	public static final int resIdLowerW7 = 2131764402;
	public static final int resIdLowerX = 2131756523;
	public static final int resIdLowerX0 = 2131757860;
	public static final int resIdLowerX1 = 2131758003;
	public static final int resIdLowerX2 = 2131758120;
	public static final int resIdLowerX3 = 2131758975;
	public static final int resIdLowerX4 = 2131759974;
	public static final int resIdLowerX5 = 2131760058;
	public static final int resIdLowerX6 = 2131762054;
	public static final int resIdLowerX7 = 2131764429;
	public static final int resIdLowerY = 2131756525;
	public static final int resIdLowerY0 = 2131757861;
	public static final int resIdLowerY1 = 2131758004;
	public static final int resIdLowerY2 = 2131758121;
	public static final int resIdLowerY3 = 2131758976;
	public static final int resIdLowerY4 = 2131759975;
	public static final int resIdLowerY5 = 2131760059;
	public static final int resIdLowerY6 = 2131762055;
	public static final int resIdLowerY7 = 2131764430;
	public static final int resIdLowerZ = 2131756527;
	public static final int resIdLowerZ0 = 2131757862;
	public static final int resIdLowerZ1 = 2131758006;
	public static final int resIdLowerZ2 = 2131758122;
	public static final int resIdLowerZ3 = 2131758977;
	public static final int resIdLowerZ4 = 2131759976;
	public static final int resIdLowerZ5 = 2131760121;
	public static final int resIdLowerZ6 = 2131762084;
	/**
	 * resIdLowerZ7 (2131764496) is the highest lowercase value. Only resIdUpperA7 to resIdUpperF7
	 * lie above it.
	 */
	public static final int resIdLowerZ7 = 2131764496;
	// Names the callers use that hold no number here: the resources of those names.
	public static final int networkSpeakerOnline = R.string.network_speaker_online;
	public static final int networkSpeakerOffline = R.string.network_speaker_offline;
	public static final int networkSpeakerVolume = R.string.network_speaker_volume;
	public static final int changeGroupCategoryTitle = R.string.change_group_category_title;
	public static final int common_cancel = R.string.common_cancel;
	public static final int common_confirm = R.string.common_confirm;
	public static final int family_create_title = R.string.family_create_title;
	public static final int family_rename_title = R.string.family_rename_title;
	public static final int forbidDialogButton = R.string.forbid_dialog_button;
	public static final int forbidTip1 = R.string.forbid_tip1;
	public static final int forbidTip2 = R.string.forbid_tip2;
	public static final int forbidTip3 = R.string.forbid_tip3;
	public static final int group_add_camera = R.string.group_add_camera;
	public static final int group_create_title = R.string.group_create_title;
	public static final int group_name_hint = R.string.group_name_hint;
	public static final int group_name_unavailable = R.string.group_name_unavailable;
	public static final int group_remove_camera = R.string.group_remove_camera;
	public static final int group_rename_title = R.string.group_rename_title;
	public static final int group_setting_add_camera_count = R.string.group_setting_add_camera_count;
	public static final int group_setting_camera_count = R.string.group_setting_camera_count;
	public static final int group_setting_camera_removed = R.string.group_setting_camera_removed;
	public static final int group_setting_delete_success = R.string.group_setting_delete_success;
	public static final int group_setting_delete_tips = R.string.group_setting_delete_tips;
	public static final int group_setting_deleting = R.string.group_setting_deleting;
	public static final int group_setting_title = R.string.group_setting_title;
	public static final int titleRightText = R.string.title_right_text;
	public static final int title_bar_left_text = R.string.title_bar_left_text;
	public static final int title_bar_right_text = R.string.title_bar_right_text;
	public static final int title_bar_right_text_create_group = R.string.title_bar_right_text_create_group;
	public static final int add_device_login_tips = R.string.add_device_login_tips;
	public static final int bindFailContent = R.string.bind_fail_content;
	public static final int bindFailTitle = R.string.bind_fail_title;
	public static final int commonKnown = R.string.common_known;
	public static final int common_login = R.string.common_login;
	public static final int deviceDiscoveringTip = R.string.device_discovering_tip;
	public static final int groupAlarmAllTips = R.string.group_alarm_all_tips;
	public static final int groupAlarmMessageTips = R.string.group_alarm_message_tips;
	public static final int operands_ai_assistant = R.string.operands_ai_assistant;
	public static final int operate_action_click = R.string.operate_action_click;
	public static final int playback_enid_device_list = R.string.playback_enid_device_list;
	public static final int robotMapLoadFailedTips = R.string.robot_map_load_failed_tips;
}
