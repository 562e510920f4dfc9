/*
 * Declares 224 int compile-time constants, which referencing classes compile in directly and must
 * be rebuilt to see a changed value. Declarations are sorted by name, uppercase first, while the
 * values rise in another order: plain a to z, then A to Z, then for each of the suffixes 0, 1 and
 * 2 the lowercase names followed by the uppercase ones, and last a3 to p3. That order is strictly
 * increasing, so every value is distinct and any set of these constants can be case labels in one
 * switch.
 */
package app.resources;

public final class ViewIds {
    /**
     * The plain uppercase values follow straight on from the lowercase ones: viewIdz is 2131304303
     * and viewIdA is 2131304304.
     */
    public static final int viewIdA = 2131304304;
    /**
     * The 0-suffixed values range from 2131304350 for viewIda0 to 2131304433 for viewIdZ0, above
     * every plain value.
     */
    public static final int viewIdA0 = 2131304391;
    /**
     * A1 to Z1 are 26 consecutive values, 2131304470 through 2131304495, so viewIdZ1 minus
     * viewIdA1 is 25.
     */
    public static final int viewIdA1 = 2131304470;
    /**
     * A2 to Z2 are likewise consecutive, 2131304540 through 2131304565, and sit directly above
     * viewIdz2 at 2131304539.
     */
    public static final int viewIdA2 = 2131304540;
    public static final int viewIdB = 2131304305;
    public static final int viewIdB0 = 2131304392;
    public static final int viewIdB1 = 2131304471;
    public static final int viewIdB2 = 2131304541;
    public static final int viewIdC = 2131304306;
    public static final int viewIdC0 = 2131304393;
    public static final int viewIdC1 = 2131304472;
    public static final int viewIdC2 = 2131304542;
    public static final int viewIdD = 2131304307;
    public static final int viewIdD0 = 2131304394;
    public static final int viewIdD1 = 2131304473;
    public static final int viewIdD2 = 2131304543;
    public static final int viewIdE = 2131304308;
    public static final int viewIdE0 = 2131304395;
    public static final int viewIdE1 = 2131304474;
    public static final int viewIdE2 = 2131304544;
    public static final int viewIdF = 2131304309;
    public static final int viewIdF0 = 2131304396;
    public static final int viewIdF1 = 2131304475;
    public static final int viewIdF2 = 2131304545;
    public static final int viewIdG = 2131304310;
    public static final int viewIdG0 = 2131304397;
    public static final int viewIdG1 = 2131304476;
    public static final int viewIdG2 = 2131304546;
    public static final int viewIdH = 2131304311;
    public static final int viewIdH0 = 2131304398;
    public static final int viewIdH1 = 2131304477;
    public static final int viewIdH2 = 2131304547;
    /**
     * viewIdI jumps to 2131304329 from viewIdH at 2131304311, so neighbouring names cannot be
     * assumed to be one apart.
     */
    public static final int viewIdI = 2131304329;
    public static final int viewIdI0 = 2131304400;
    public static final int viewIdI1 = 2131304478;
    public static final int viewIdI2 = 2131304548;
    public static final int viewIdJ = 2131304330;
    public static final int viewIdJ0 = 2131304401;
    public static final int viewIdJ1 = 2131304479;
    public static final int viewIdJ2 = 2131304549;
    public static final int viewIdK = 2131304331;
    public static final int viewIdK0 = 2131304402;
    public static final int viewIdK1 = 2131304480;
    public static final int viewIdK2 = 2131304550;
    public static final int viewIdL = 2131304332;
    public static final int viewIdL0 = 2131304403;
    public static final int viewIdL1 = 2131304481;
    public static final int viewIdL2 = 2131304551;
    public static final int viewIdM = 2131304333;
    public static final int viewIdM0 = 2131304404;
    public static final int viewIdM1 = 2131304482;
    public static final int viewIdM2 = 2131304552;
    public static final int viewIdN = 2131304334;
    /**
     * viewIdM0 to viewIdN0 steps by 6 and viewIdN0 to viewIdO0 by 11, after which O0 to Y0 step by
     * one.
     */
    public static final int viewIdN0 = 2131304410;
    public static final int viewIdN1 = 2131304483;
    public static final int viewIdN2 = 2131304553;
    public static final int viewIdO = 2131304335;
    public static final int viewIdO0 = 2131304421;
    public static final int viewIdO1 = 2131304484;
    public static final int viewIdO2 = 2131304554;
    public static final int viewIdP = 2131304336;
    public static final int viewIdP0 = 2131304422;
    public static final int viewIdP1 = 2131304485;
    public static final int viewIdP2 = 2131304555;
    public static final int viewIdQ = 2131304337;
    public static final int viewIdQ0 = 2131304423;
    public static final int viewIdQ1 = 2131304486;
    public static final int viewIdQ2 = 2131304556;
    public static final int viewIdR = 2131304338;
    public static final int viewIdR0 = 2131304424;
    public static final int viewIdR1 = 2131304487;
    public static final int viewIdR2 = 2131304557;
    public static final int viewIdS = 2131304339;
    public static final int viewIdS0 = 2131304425;
    public static final int viewIdS1 = 2131304488;
    public static final int viewIdS2 = 2131304558;
    public static final int viewIdT = 2131304340;
    public static final int viewIdT0 = 2131304426;
    public static final int viewIdT1 = 2131304489;
    public static final int viewIdT2 = 2131304559;
    public static final int viewIdU = 2131304341;
    public static final int viewIdU0 = 2131304427;
    public static final int viewIdU1 = 2131304490;
    public static final int viewIdU2 = 2131304560;
    public static final int viewIdV = 2131304342;
    public static final int viewIdV0 = 2131304428;
    public static final int viewIdV1 = 2131304491;
    public static final int viewIdV2 = 2131304561;
    public static final int viewIdW = 2131304343;
    public static final int viewIdW0 = 2131304429;
    public static final int viewIdW1 = 2131304492;
    public static final int viewIdW2 = 2131304562;
    public static final int viewIdX = 2131304344;
    public static final int viewIdX0 = 2131304430;
    public static final int viewIdX1 = 2131304493;
    public static final int viewIdX2 = 2131304563;
    public static final int viewIdY = 2131304345;
    public static final int viewIdY0 = 2131304431;
    public static final int viewIdY1 = 2131304494;
    public static final int viewIdY2 = 2131304564;
    /**
     * viewIdZ, at 2131304349, is four above viewIdY and one below viewIda0, the smallest
     * 0-suffixed value.
     */
    public static final int viewIdZ = 2131304349;
    /**
     * viewIdZ0, at 2131304433, is the largest 0-suffixed value and sits one below viewIda1.
     */
    public static final int viewIdZ0 = 2131304433;
    public static final int viewIdZ1 = 2131304495;
    public static final int viewIdZ2 = 2131304565;
    /**
     * viewIda, at 2131297309, is the smallest value in the class, and it lies 6994 below viewIdz,
     * the largest plain lowercase value.
     */
    public static final int viewIda = 2131297309;
    public static final int viewIda0 = 2131304350;
    public static final int viewIda1 = 2131304434;
    public static final int viewIda2 = 2131304496;
    /**
     * Only a to p have a 3 suffix; these sixteen are the largest values, from 2131304566 for
     * viewIda3 to 2131305551 for viewIdp3.
     */
    public static final int viewIda3 = 2131304566;
    public static final int viewIdb = 2131297819;
    public static final int viewIdb0 = 2131304351;
    public static final int viewIdb1 = 2131304435;
    public static final int viewIdb2 = 2131304497;
    public static final int viewIdb3 = 2131304567;
    public static final int viewIdc = 2131298344;
    public static final int viewIdc0 = 2131304352;
    public static final int viewIdc1 = 2131304436;
    public static final int viewIdc2 = 2131304498;
    public static final int viewIdc3 = 2131304569;
    public static final int viewIdd = 2131298771;
    public static final int viewIdd0 = 2131304353;
    public static final int viewIdd1 = 2131304437;
    public static final int viewIdd2 = 2131304499;
    public static final int viewIdd3 = 2131304570;
    public static final int viewIde = 2131298826;
    public static final int viewIde0 = 2131304357;
    public static final int viewIde1 = 2131304438;
    public static final int viewIde2 = 2131304500;
    /**
     * viewIde3 jumps to 2131304640 from viewIdd3 at 2131304570, a gap of 70.
     */
    public static final int viewIde3 = 2131304640;
    public static final int viewIdf = 2131299260;
    public static final int viewIdf0 = 2131304358;
    public static final int viewIdf1 = 2131304439;
    public static final int viewIdf2 = 2131304501;
    public static final int viewIdf3 = 2131304642;
    public static final int viewIdg = 2131299580;
    public static final int viewIdg0 = 2131304359;
    public static final int viewIdg1 = 2131304440;
    public static final int viewIdg2 = 2131304502;
    public static final int viewIdg3 = 2131304643;
    /**
     * viewIdh, viewIdi, viewIdj and viewIdk are consecutive, 2131299947 through 2131299950.
     */
    public static final int viewIdh = 2131299947;
    public static final int viewIdh0 = 2131304360;
    public static final int viewIdh1 = 2131304441;
    public static final int viewIdh2 = 2131304503;
    public static final int viewIdh3 = 2131304644;
    public static final int viewIdi = 2131299948;
    public static final int viewIdi0 = 2131304361;
    /**
     * The lowercase 1-suffixed values form two consecutive runs, a1 to h1 and i1 to z1, split by a
     * gap of 11 between viewIdh1 at 2131304441 and viewIdi1 at 2131304452.
     */
    public static final int viewIdi1 = 2131304452;
    public static final int viewIdi2 = 2131304504;
    public static final int viewIdi3 = 2131304646;
    public static final int viewIdj = 2131299949;
    public static final int viewIdj0 = 2131304364;
    public static final int viewIdj1 = 2131304453;
    public static final int viewIdj2 = 2131304505;
    public static final int viewIdj3 = 2131304648;
    public static final int viewIdk = 2131299950;
    public static final int viewIdk0 = 2131304365;
    public static final int viewIdk1 = 2131304454;
    /**
     * viewIdk2 jumps to 2131304522 from viewIdj2 at 2131304505, a gap of 17.
     */
    public static final int viewIdk2 = 2131304522;
    public static final int viewIdk3 = 2131304650;
    public static final int viewIdl = 2131300010;
    public static final int viewIdl0 = 2131304366;
    public static final int viewIdl1 = 2131304455;
    public static final int viewIdl2 = 2131304523;
    /**
     * viewIdl3 is 2131305219, which is 569 above viewIdk3 at 2131304650.
     */
    public static final int viewIdl3 = 2131305219;
    public static final int viewIdm = 2131300173;
    public static final int viewIdm0 = 2131304368;
    public static final int viewIdm1 = 2131304456;
    public static final int viewIdm2 = 2131304524;
    public static final int viewIdm3 = 2131305232;
    public static final int viewIdn = 2131301101;
    public static final int viewIdn0 = 2131304371;
    public static final int viewIdn1 = 2131304457;
    public static final int viewIdn2 = 2131304525;
    public static final int viewIdn3 = 2131305233;
    public static final int viewIdo = 2131301595;
    public static final int viewIdo0 = 2131304372;
    public static final int viewIdo1 = 2131304458;
    public static final int viewIdo2 = 2131304526;
    public static final int viewIdo3 = 2131305239;
    public static final int viewIdp = 2131301597;
    public static final int viewIdp0 = 2131304375;
    public static final int viewIdp1 = 2131304459;
    public static final int viewIdp2 = 2131304527;
    public static final int viewIdp3 = 2131305551;
    /**
     * From viewIdq onward each lowercase name has only the plain, 0, 1 and 2 forms, so a name such
     * as viewIdq3 does not exist and would not compile.
     */
    public static final int viewIdq = 2131302012;
    public static final int viewIdq0 = 2131304377;
    public static final int viewIdq1 = 2131304460;
    public static final int viewIdq2 = 2131304528;
    public static final int viewIdr = 2131302161;
    public static final int viewIdr0 = 2131304378;
    public static final int viewIdr1 = 2131304461;
    /**
     * viewIdr2 sits two above viewIdq2 and viewIds2 two above viewIdr2; the rest of the run from
     * k2 to z2 steps by one.
     */
    public static final int viewIdr2 = 2131304530;
    public static final int viewIds = 2131302162;
    public static final int viewIds0 = 2131304379;
    public static final int viewIds1 = 2131304462;
    public static final int viewIds2 = 2131304532;
    public static final int viewIdt = 2131302163;
    public static final int viewIdt0 = 2131304380;
    public static final int viewIdt1 = 2131304463;
    public static final int viewIdt2 = 2131304533;
    public static final int viewIdu = 2131302396;
    public static final int viewIdu0 = 2131304381;
    public static final int viewIdu1 = 2131304464;
    public static final int viewIdu2 = 2131304534;
    public static final int viewIdv = 2131303300;
    public static final int viewIdv0 = 2131304382;
    public static final int viewIdv1 = 2131304465;
    public static final int viewIdv2 = 2131304535;
    /**
     * viewIdw jumps to 2131304300 from viewIdv at 2131303300, exactly 1000 higher; w, x, y and z
     * then run consecutively to 2131304303.
     */
    public static final int viewIdw = 2131304300;
    public static final int viewIdw0 = 2131304383;
    public static final int viewIdw1 = 2131304466;
    public static final int viewIdw2 = 2131304536;
    public static final int viewIdx = 2131304301;
    public static final int viewIdx0 = 2131304384;
    public static final int viewIdx1 = 2131304467;
    public static final int viewIdx2 = 2131304537;
    public static final int viewIdy = 2131304302;
    public static final int viewIdy0 = 2131304387;
    public static final int viewIdy1 = 2131304468;
    public static final int viewIdy2 = 2131304538;
    public static final int viewIdz = 2131304303;
    public static final int viewIdz0 = 2131304389;
    public static final int viewIdz1 = 2131304469;
    /**
     * viewIdz2, at 2131304539, is the largest lowercase 2-suffixed value, one below viewIdA2.
     */
    public static final int viewIdz2 = 2131304539;
}
