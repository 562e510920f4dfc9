/*
 * Defines 349 public static final int fields with literal initializers, so each is a compile-time
 * constant that the compiler copies into every class that reads it, and a changed value only
 * reaches those classes once they are recompiled. There are no methods and no mutable state, so
 * nothing has to be called or initialized first. Every value is distinct and lies between
 * 2131755109 and 2131764434. The values rise strictly when taken column by column: names with no
 * digit, then digits 0 through 5, with each column listing lowercase a to z before uppercase A to
 * Z. Each column starts above where the previous one ends.
 */
package app.ids;

/**
 * Resource ID constants.
 */
public final class ResourceIdTable {

    /**
     * Opens the uppercase no-digit column at 2131755458, which is 33 above resIdz (2131755425),
     * where the lowercase no-digit column ends; that boundary keeps the whole no-digit group
     * rising from resIda through resIdZ.
     */
    public static final int resIdA = 2131755458;

    /**
     * Opens the uppercase digit-0 column at 2131756681, which is 6 above resIdz0 (2131756675);
     * resIdA0, resIdB0 and resIdC0 then run 2131756681, 2131756684 and 2131756685.
     */
    public static final int resIdA0 = 2131756681;

    /**
     * Exactly one above resIdz1 (2131758028), so no int is free between the lowercase and
     * uppercase digit-1 columns, and any new value kept in order between them would have to repeat
     * one of these two. The same zero gap holds at resIdz2/resIdA2, resIdz3/resIdA3 and
     * resIdz4/resIdA4.
     */
    public static final int resIdA1 = 2131758029;

    public static final int resIdA2 = 2131760131;

    /**
     * resIdA3 through resIdE3 hold the five consecutive values 2131761009 to 2131761013, another
     * stretch with no spare int inside it.
     */
    public static final int resIdA3 = 2131761009;

    public static final int resIdA4 = 2131762446;

    /**
     * Opens the uppercase digit-5 column at 2131764340, which is 5 above resIdz5 (2131764335).
     * Because the uppercase series from resIdL onward stop at digit 4, this column has only the 11
     * fields resIdA5 to resIdK5, giving 37 digit-5 fields in all.
     */
    public static final int resIdA5 = 2131764340;

    public static final int resIdB = 2131755459;

    public static final int resIdB0 = 2131756684;

    public static final int resIdB1 = 2131758030;

    public static final int resIdB2 = 2131760132;

    public static final int resIdB3 = 2131761010;

    public static final int resIdB4 = 2131762450;

    public static final int resIdB5 = 2131764375;

    public static final int resIdC = 2131755619;

    public static final int resIdC0 = 2131756685;

    public static final int resIdC1 = 2131758031;

    public static final int resIdC2 = 2131760142;

    public static final int resIdC3 = 2131761011;

    public static final int resIdC4 = 2131762468;

    public static final int resIdC5 = 2131764376;

    public static final int resIdD = 2131755624;

    public static final int resIdD0 = 2131756691;

    public static final int resIdD1 = 2131758034;

    public static final int resIdD2 = 2131760154;

    public static final int resIdD3 = 2131761012;

    public static final int resIdD4 = 2131762470;

    public static final int resIdD5 = 2131764405;

    public static final int resIdE = 2131755626;

    public static final int resIdE0 = 2131756757;

    public static final int resIdE1 = 2131758039;

    public static final int resIdE2 = 2131760179;

    public static final int resIdE3 = 2131761013;

    public static final int resIdE4 = 2131762506;

    public static final int resIdE5 = 2131764410;

    public static final int resIdF = 2131755657;

    public static final int resIdF0 = 2131757130;

    public static final int resIdF1 = 2131758044;

    public static final int resIdF2 = 2131760188;

    public static final int resIdF3 = 2131761016;

    public static final int resIdF4 = 2131762531;

    public static final int resIdF5 = 2131764411;

    public static final int resIdG = 2131755658;

    public static final int resIdG0 = 2131757137;

    public static final int resIdG1 = 2131758172;

    public static final int resIdG2 = 2131760193;

    public static final int resIdG3 = 2131761017;

    public static final int resIdG4 = 2131762534;

    public static final int resIdG5 = 2131764412;

    public static final int resIdH = 2131755659;

    public static final int resIdH0 = 2131757152;

    public static final int resIdH1 = 2131758597;

    public static final int resIdH2 = 2131760214;

    public static final int resIdH3 = 2131761018;

    public static final int resIdH4 = 2131762726;

    public static final int resIdH5 = 2131764413;

    public static final int resIdI = 2131755718;

    public static final int resIdI0 = 2131757161;

    public static final int resIdI1 = 2131758602;

    public static final int resIdI2 = 2131760215;

    public static final int resIdI3 = 2131761019;

    public static final int resIdI4 = 2131762844;

    public static final int resIdI5 = 2131764415;

    public static final int resIdJ = 2131755751;

    public static final int resIdJ0 = 2131757162;

    public static final int resIdJ1 = 2131758610;

    public static final int resIdJ2 = 2131760333;

    public static final int resIdJ3 = 2131761021;

    public static final int resIdJ4 = 2131762914;

    public static final int resIdJ5 = 2131764416;

    public static final int resIdK = 2131755752;

    public static final int resIdK0 = 2131757177;

    public static final int resIdK1 = 2131758664;

    public static final int resIdK2 = 2131760358;

    public static final int resIdK3 = 2131761022;

    public static final int resIdK4 = 2131762986;

    /**
     * Largest value in the table, 2131764434, so the table spans 2131764434 − 2131755109 = 9325
     * and holds 349 distinct values among 9326 integers; ResourceIdBatch.resIdBatchA (2131820872)
     * lies 56438 above it.
     */
    public static final int resIdK5 = 2131764434;

    public static final int resIdL = 2131755753;

    public static final int resIdL0 = 2131757181;

    public static final int resIdL1 = 2131758665;

    public static final int resIdL2 = 2131760373;

    public static final int resIdL3 = 2131761023;

    /**
     * resIdL4 ends the resIdL series. From here to resIdZ, each uppercase series has six fields
     * (no digit, then 0 to 4), while resIdA to resIdK have seven.
     */
    public static final int resIdL4 = 2131763065;

    public static final int resIdM = 2131755754;

    public static final int resIdM0 = 2131757196;

    public static final int resIdM1 = 2131758666;

    public static final int resIdM2 = 2131760381;

    public static final int resIdM3 = 2131761024;

    public static final int resIdM4 = 2131763084;

    public static final int resIdN = 2131755755;

    public static final int resIdN0 = 2131757197;

    public static final int resIdN1 = 2131758667;

    public static final int resIdN2 = 2131760436;

    public static final int resIdN3 = 2131761026;

    public static final int resIdN4 = 2131763093;

    public static final int resIdO = 2131755756;

    public static final int resIdO0 = 2131757278;

    public static final int resIdO1 = 2131758668;

    public static final int resIdO2 = 2131760453;

    public static final int resIdO3 = 2131761030;

    public static final int resIdO4 = 2131763095;

    public static final int resIdP = 2131755873;

    public static final int resIdP0 = 2131757280;

    public static final int resIdP1 = 2131758671;

    public static final int resIdP2 = 2131760491;

    public static final int resIdP3 = 2131761031;

    public static final int resIdP4 = 2131763098;

    public static final int resIdQ = 2131755963;

    public static final int resIdQ0 = 2131757287;

    public static final int resIdQ1 = 2131758778;

    public static final int resIdQ2 = 2131760495;

    public static final int resIdQ3 = 2131761485;

    public static final int resIdQ4 = 2131763112;

    public static final int resIdR = 2131756083;

    public static final int resIdR0 = 2131757308;

    public static final int resIdR1 = 2131758786;

    public static final int resIdR2 = 2131760523;

    public static final int resIdR3 = 2131761486;

    public static final int resIdR4 = 2131763383;

    public static final int resIdS = 2131756146;

    public static final int resIdS0 = 2131757488;

    public static final int resIdS1 = 2131758787;

    public static final int resIdS2 = 2131760524;

    public static final int resIdS3 = 2131761493;

    public static final int resIdS4 = 2131763447;

    public static final int resIdT = 2131756183;

    public static final int resIdT0 = 2131757490;

    public static final int resIdT1 = 2131758804;

    public static final int resIdT2 = 2131760526;

    public static final int resIdT3 = 2131761494;

    public static final int resIdT4 = 2131763499;

    public static final int resIdU = 2131756201;

    public static final int resIdU0 = 2131757500;

    public static final int resIdU1 = 2131758825;

    public static final int resIdU2 = 2131760635;

    public static final int resIdU3 = 2131762008;

    public static final int resIdU4 = 2131763500;

    public static final int resIdV = 2131756207;

    public static final int resIdV0 = 2131757501;

    public static final int resIdV1 = 2131758827;

    public static final int resIdV2 = 2131760723;

    public static final int resIdV3 = 2131762009;

    public static final int resIdV4 = 2131763508;

    public static final int resIdW = 2131756209;

    public static final int resIdW0 = 2131757503;

    public static final int resIdW1 = 2131758838;

    public static final int resIdW2 = 2131760726;

    public static final int resIdW3 = 2131762013;

    public static final int resIdW4 = 2131763509;

    public static final int resIdX = 2131756210;

    public static final int resIdX0 = 2131757505;

    public static final int resIdX1 = 2131758839;

    public static final int resIdX2 = 2131760739;

    public static final int resIdX3 = 2131762030;

    public static final int resIdX4 = 2131763511;

    public static final int resIdY = 2131756374;

    public static final int resIdY0 = 2131757508;

    public static final int resIdY1 = 2131758840;

    public static final int resIdY2 = 2131760741;

    public static final int resIdY3 = 2131762031;

    public static final int resIdY4 = 2131763539;

    /**
     * Top of the no-digit columns at 2131756375; the next value up is resIda0 at 2131756454, 79
     * higher, which starts the digit-0 columns.
     */
    public static final int resIdZ = 2131756375;

    /**
     * Ends the digit-0 columns at 2131757509; resIda1 follows 88 higher, at 2131757597.
     */
    public static final int resIdZ0 = 2131757509;

    /**
     * Ends the digit-1 columns at 2131758841; resIda2 follows 5 higher, at 2131758846.
     */
    public static final int resIdZ1 = 2131758841;

    /**
     * Ends the digit-2 columns at 2131760756, and resIda3 is the very next int, 2131760757, so
     * digits 2 and 3 meet with no gap.
     */
    public static final int resIdZ2 = 2131760756;

    /**
     * Ends the digit-3 columns at 2131762032; resIda4 is again the very next int, 2131762033.
     */
    public static final int resIdZ3 = 2131762032;

    /**
     * Ends the digit-4 columns at 2131763649; resIda5 follows 77 higher, at 2131763726.
     */
    public static final int resIdZ4 = 2131763649;

    /**
     * Smallest value in the table, 2131755109. Each field is a constant expression, so any of them
     * can serve as a switch case label; the compiler rejects a switch whose labels repeat a value,
     * and no two fields here share one, so giving a field an existing value could break such a
     * switch.
     */
    public static final int resIda = 2131755109;

    public static final int resIda0 = 2131756454;

    public static final int resIda1 = 2131757597;

    public static final int resIda2 = 2131758846;

    public static final int resIda3 = 2131760757;

    /**
     * resIda4 through resIdf4 take the six consecutive values 2131762033 to 2131762038, directly
     * after resIdZ3 (2131762032), so no int from resIdZ3 up to resIdf4 is unused.
     */
    public static final int resIda4 = 2131762033;

    public static final int resIda5 = 2131763726;

    public static final int resIdb = 2131755110;

    public static final int resIdb0 = 2131756502;

    public static final int resIdb1 = 2131757669;

    public static final int resIdb2 = 2131758887;

    public static final int resIdb3 = 2131760758;

    public static final int resIdb4 = 2131762034;

    public static final int resIdb5 = 2131763835;

    public static final int resIdc = 2131755113;

    public static final int resIdc0 = 2131756513;

    public static final int resIdc1 = 2131757896;

    public static final int resIdc2 = 2131758888;

    public static final int resIdc3 = 2131760778;

    public static final int resIdc4 = 2131762035;

    public static final int resIdc5 = 2131763836;

    public static final int resIdd = 2131755154;

    public static final int resIdd0 = 2131756515;

    public static final int resIdd1 = 2131757904;

    public static final int resIdd2 = 2131758889;

    public static final int resIdd3 = 2131760815;

    public static final int resIdd4 = 2131762036;

    public static final int resIdd5 = 2131763837;

    public static final int resIde = 2131755155;

    public static final int resIde0 = 2131756517;

    public static final int resIde1 = 2131757905;

    public static final int resIde2 = 2131758890;

    public static final int resIde3 = 2131760844;

    public static final int resIde4 = 2131762037;

    public static final int resIde5 = 2131763874;

    public static final int resIdf = 2131755159;

    public static final int resIdf0 = 2131756518;

    public static final int resIdf1 = 2131757912;

    public static final int resIdf2 = 2131759037;

    public static final int resIdf3 = 2131760846;

    public static final int resIdf4 = 2131762038;

    public static final int resIdf5 = 2131763880;

    public static final int resIdg = 2131755162;

    public static final int resIdg0 = 2131756521;

    public static final int resIdg1 = 2131757915;

    public static final int resIdg2 = 2131759045;

    public static final int resIdg3 = 2131760851;

    public static final int resIdg4 = 2131762041;

    public static final int resIdg5 = 2131763882;

    public static final int resIdh = 2131755163;

    public static final int resIdh0 = 2131756541;

    public static final int resIdh1 = 2131757916;

    public static final int resIdh2 = 2131759543;

    public static final int resIdh3 = 2131760852;

    public static final int resIdh4 = 2131762044;

    public static final int resIdh5 = 2131763884;

    public static final int resIdi = 2131755168;

    public static final int resIdi0 = 2131756547;

    public static final int resIdi1 = 2131757917;

    public static final int resIdi2 = 2131759548;

    public static final int resIdi3 = 2131760854;

    public static final int resIdi4 = 2131762045;

    public static final int resIdi5 = 2131763886;

    public static final int resIdj = 2131755199;

    public static final int resIdj0 = 2131756548;

    public static final int resIdj1 = 2131757919;

    public static final int resIdj2 = 2131759549;

    public static final int resIdj3 = 2131760948;

    public static final int resIdj4 = 2131762046;

    public static final int resIdj5 = 2131763888;

    public static final int resIdk = 2131755201;

    public static final int resIdk0 = 2131756553;

    public static final int resIdk1 = 2131757921;

    public static final int resIdk2 = 2131759550;

    /**
     * resIdk3 through resIds3 take the nine consecutive values 2131760989 to 2131760997; resIdt3
     * then skips one, to 2131760999.
     */
    public static final int resIdk3 = 2131760989;

    public static final int resIdk4 = 2131762047;

    public static final int resIdk5 = 2131763889;

    public static final int resIdl = 2131755211;

    public static final int resIdl0 = 2131756582;

    public static final int resIdl1 = 2131757925;

    public static final int resIdl2 = 2131759551;

    public static final int resIdl3 = 2131760990;

    public static final int resIdl4 = 2131762048;

    public static final int resIdl5 = 2131763892;

    public static final int resIdm = 2131755216;

    public static final int resIdm0 = 2131756584;

    public static final int resIdm1 = 2131757928;

    public static final int resIdm2 = 2131759552;

    public static final int resIdm3 = 2131760991;

    public static final int resIdm4 = 2131762049;

    public static final int resIdm5 = 2131763894;

    public static final int resIdn = 2131755247;

    public static final int resIdn0 = 2131756594;

    public static final int resIdn1 = 2131757930;

    public static final int resIdn2 = 2131759553;

    public static final int resIdn3 = 2131760992;

    public static final int resIdn4 = 2131762050;

    public static final int resIdn5 = 2131763897;

    public static final int resIdo = 2131755349;

    public static final int resIdo0 = 2131756616;

    public static final int resIdo1 = 2131757931;

    public static final int resIdo2 = 2131759554;

    public static final int resIdo3 = 2131760993;

    public static final int resIdo4 = 2131762051;

    public static final int resIdo5 = 2131763899;

    public static final int resIdp = 2131755352;

    public static final int resIdp0 = 2131756638;

    public static final int resIdp1 = 2131757948;

    public static final int resIdp2 = 2131759555;

    public static final int resIdp3 = 2131760994;

    public static final int resIdp4 = 2131762053;

    public static final int resIdp5 = 2131763901;

    public static final int resIdq = 2131755353;

    public static final int resIdq0 = 2131756645;

    public static final int resIdq1 = 2131757949;

    public static final int resIdq2 = 2131759587;

    public static final int resIdq3 = 2131760995;

    public static final int resIdq4 = 2131762083;

    public static final int resIdq5 = 2131763912;

    public static final int resIdr = 2131755354;

    public static final int resIdr0 = 2131756653;

    public static final int resIdr1 = 2131757950;

    public static final int resIdr2 = 2131759686;

    public static final int resIdr3 = 2131760996;

    public static final int resIdr4 = 2131762090;

    public static final int resIdr5 = 2131763937;

    public static final int resIds = 2131755361;

    public static final int resIds0 = 2131756656;

    public static final int resIds1 = 2131757951;

    public static final int resIds2 = 2131759778;

    public static final int resIds3 = 2131760997;

    public static final int resIds4 = 2131762091;

    public static final int resIds5 = 2131763939;

    public static final int resIdt = 2131755362;

    public static final int resIdt0 = 2131756662;

    public static final int resIdt1 = 2131757952;

    public static final int resIdt2 = 2131759968;

    public static final int resIdt3 = 2131760999;

    public static final int resIdt4 = 2131762093;

    public static final int resIdt5 = 2131763940;

    public static final int resIdu = 2131755363;

    public static final int resIdu0 = 2131756665;

    public static final int resIdu1 = 2131757954;

    public static final int resIdu2 = 2131759984;

    public static final int resIdu3 = 2131761000;

    public static final int resIdu4 = 2131762094;

    public static final int resIdu5 = 2131763941;

    public static final int resIdv = 2131755364;

    public static final int resIdv0 = 2131756666;

    public static final int resIdv1 = 2131758024;

    public static final int resIdv2 = 2131759995;

    public static final int resIdv3 = 2131761004;

    public static final int resIdv4 = 2131762111;

    public static final int resIdv5 = 2131763942;

    public static final int resIdw = 2131755365;

    public static final int resIdw0 = 2131756670;

    public static final int resIdw1 = 2131758025;

    public static final int resIdw2 = 2131760104;

    public static final int resIdw3 = 2131761005;

    public static final int resIdw4 = 2131762313;

    public static final int resIdw5 = 2131763976;

    public static final int resIdx = 2131755370;

    public static final int resIdx0 = 2131756673;

    public static final int resIdx1 = 2131758026;

    public static final int resIdx2 = 2131760128;

    public static final int resIdx3 = 2131761006;

    public static final int resIdx4 = 2131762343;

    public static final int resIdx5 = 2131763980;

    public static final int resIdy = 2131755403;

    public static final int resIdy0 = 2131756674;

    public static final int resIdy1 = 2131758027;

    public static final int resIdy2 = 2131760129;

    public static final int resIdy3 = 2131761007;

    public static final int resIdy4 = 2131762444;

    public static final int resIdy5 = 2131764050;

    /**
     * Top of the lowercase no-digit column at 2131755425; the next value in the table is resIdA,
     * at 2131755458.
     */
    public static final int resIdz = 2131755425;

    /**
     * Top of the lowercase digit-0 column. resIdv0 to resIdz0 hold 2131756666, 2131756670,
     * 2131756673, 2131756674 and 2131756675, and resIdA0 resumes at 2131756681.
     */
    public static final int resIdz0 = 2131756675;

    public static final int resIdz1 = 2131758028;

    public static final int resIdz2 = 2131760130;

    public static final int resIdz3 = 2131761008;

    public static final int resIdz4 = 2131762445;

    /**
     * Highest lowercase value, 2131764335, which is 285 above resIdy5 (2131764050), the widest
     * step within the lowercase digit-5 column; only resIdA5 to resIdK5 lie above it in this
     * table.
     */
    public static final int resIdz5 = 2131764335;
}
