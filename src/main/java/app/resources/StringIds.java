/*
 * Declares 163 int compile-time constants, which referencing classes compile in directly and must
 * be rebuilt to see a changed value. Declarations are sorted by name, uppercase first, but the
 * values rise in another order: plain a to z, then A to Z, then a0 to z0 and A0 to Z0, then a1 to
 * z1 and A1 to Z1, then a2 to g2. That order is strictly increasing, so no two constants share a
 * value and any of them can be case labels in one switch.
 */
package app.resources;

public final class StringIds {
    /**
     * The plain uppercase values carry on from the plain lowercase ones: stringIdz is 2131760146
     * and stringIdA, the next larger value, is 2131760170.
     */
    public static final int stringIdA = 2131760170;
    /**
     * The 0-suffixed values all lie between 2131763737 and 2131763830, above every plain value and
     * below every 1-suffixed one.
     */
    public static final int stringIdA0 = 2131763780;
    /**
     * The 1-suffixed values run from 2131763831 for stringIda1 up to 2131763950 for stringIdZ1.
     */
    public static final int stringIdA1 = 2131763905;
    /**
     * Gaps are uneven, so no id can be reached from a neighbour by arithmetic: stringIdA is
     * 2131760170 while stringIdB is 2131760466, which is 296 higher.
     */
    public static final int stringIdB = 2131760466;
    public static final int stringIdB0 = 2131763781;
    public static final int stringIdB1 = 2131763906;
    public static final int stringIdC = 2131760469;
    public static final int stringIdC0 = 2131763782;
    public static final int stringIdC1 = 2131763907;
    public static final int stringIdD = 2131760476;
    public static final int stringIdD0 = 2131763783;
    public static final int stringIdD1 = 2131763908;
    public static final int stringIdE = 2131760726;
    public static final int stringIdE0 = 2131763784;
    public static final int stringIdE1 = 2131763910;
    public static final int stringIdF = 2131760737;
    public static final int stringIdF0 = 2131763785;
    public static final int stringIdF1 = 2131763911;
    public static final int stringIdG = 2131760747;
    public static final int stringIdG0 = 2131763786;
    public static final int stringIdG1 = 2131763913;
    public static final int stringIdH = 2131760748;
    public static final int stringIdH0 = 2131763787;
    public static final int stringIdH1 = 2131763917;
    /**
     * stringIdI jumps to 2131762326 from stringIdH at 2131760748, while stringIdI, stringIdJ and
     * stringIdK are consecutive.
     */
    public static final int stringIdI = 2131762326;
    public static final int stringIdI0 = 2131763788;
    public static final int stringIdI1 = 2131763918;
    public static final int stringIdJ = 2131762327;
    public static final int stringIdJ0 = 2131763790;
    public static final int stringIdJ1 = 2131763919;
    public static final int stringIdK = 2131762328;
    public static final int stringIdK0 = 2131763791;
    public static final int stringIdK1 = 2131763923;
    public static final int stringIdL = 2131762994;
    public static final int stringIdL0 = 2131763792;
    public static final int stringIdL1 = 2131763924;
    /**
     * stringIdM, stringIdN and stringIdO step by two: 2131763449, 2131763451 and 2131763453.
     */
    public static final int stringIdM = 2131763449;
    public static final int stringIdM0 = 2131763793;
    public static final int stringIdM1 = 2131763925;
    public static final int stringIdN = 2131763451;
    public static final int stringIdN0 = 2131763794;
    public static final int stringIdN1 = 2131763926;
    public static final int stringIdO = 2131763453;
    public static final int stringIdO0 = 2131763800;
    public static final int stringIdO1 = 2131763927;
    /**
     * From stringIdP to stringIdZ the plain values run 2131763725 to 2131763736, one apart except
     * for a step of two from stringIdV at 2131763731 to stringIdW at 2131763733.
     */
    public static final int stringIdP = 2131763725;
    public static final int stringIdP0 = 2131763801;
    public static final int stringIdP1 = 2131763929;
    public static final int stringIdQ = 2131763726;
    public static final int stringIdQ0 = 2131763812;
    public static final int stringIdQ1 = 2131763931;
    public static final int stringIdR = 2131763727;
    public static final int stringIdR0 = 2131763813;
    public static final int stringIdR1 = 2131763933;
    public static final int stringIdS = 2131763728;
    public static final int stringIdS0 = 2131763814;
    public static final int stringIdS1 = 2131763935;
    public static final int stringIdT = 2131763729;
    public static final int stringIdT0 = 2131763817;
    public static final int stringIdT1 = 2131763936;
    public static final int stringIdU = 2131763730;
    public static final int stringIdU0 = 2131763821;
    public static final int stringIdU1 = 2131763938;
    public static final int stringIdV = 2131763731;
    public static final int stringIdV0 = 2131763823;
    public static final int stringIdV1 = 2131763945;
    public static final int stringIdW = 2131763733;
    public static final int stringIdW0 = 2131763826;
    public static final int stringIdW1 = 2131763947;
    public static final int stringIdX = 2131763734;
    public static final int stringIdX0 = 2131763828;
    public static final int stringIdX1 = 2131763948;
    public static final int stringIdY = 2131763735;
    public static final int stringIdY0 = 2131763829;
    public static final int stringIdY1 = 2131763949;
    /**
     * stringIdZ, at 2131763736, is the largest plain value, and stringIda0, one higher, is the
     * smallest 0-suffixed value.
     */
    public static final int stringIdZ = 2131763736;
    public static final int stringIdZ0 = 2131763830;
    public static final int stringIdZ1 = 2131763950;
    /**
     * stringIda, at 2131755158, is the smallest value in the class.
     */
    public static final int stringIda = 2131755158;
    public static final int stringIda0 = 2131763737;
    public static final int stringIda1 = 2131763831;
    /**
     * Only a to g carry a 2 suffix; these seven are the largest values, from 2131763952 for
     * stringIda2 to 2131763962 for stringIdg2.
     */
    public static final int stringIda2 = 2131763952;
    public static final int stringIdb = 2131755169;
    public static final int stringIdb0 = 2131763738;
    public static final int stringIdb1 = 2131763832;
    public static final int stringIdb2 = 2131763953;
    public static final int stringIdc = 2131755175;
    public static final int stringIdc0 = 2131763740;
    public static final int stringIdc1 = 2131763839;
    public static final int stringIdc2 = 2131763954;
    public static final int stringIdd = 2131755680;
    public static final int stringIdd0 = 2131763741;
    public static final int stringIdd1 = 2131763841;
    public static final int stringIdd2 = 2131763955;
    public static final int stringIde = 2131755691;
    public static final int stringIde0 = 2131763742;
    public static final int stringIde1 = 2131763844;
    public static final int stringIde2 = 2131763959;
    public static final int stringIdf = 2131755759;
    public static final int stringIdf0 = 2131763743;
    public static final int stringIdf1 = 2131763846;
    public static final int stringIdf2 = 2131763960;
    public static final int stringIdg = 2131756502;
    public static final int stringIdg0 = 2131763745;
    public static final int stringIdg1 = 2131763847;
    public static final int stringIdg2 = 2131763962;
    /**
     * From stringIdh onward each lowercase name has only the 0 and 1 suffixed forms, so a name
     * such as stringIdh2 does not exist and would not compile.
     */
    public static final int stringIdh = 2131756509;
    public static final int stringIdh0 = 2131763747;
    public static final int stringIdh1 = 2131763857;
    public static final int stringIdi = 2131756513;
    public static final int stringIdi0 = 2131763749;
    public static final int stringIdi1 = 2131763873;
    public static final int stringIdj = 2131756521;
    public static final int stringIdj0 = 2131763754;
    public static final int stringIdj1 = 2131763874;
    public static final int stringIdk = 2131756525;
    public static final int stringIdk0 = 2131763755;
    public static final int stringIdk1 = 2131763875;
    public static final int stringIdl = 2131756533;
    public static final int stringIdl0 = 2131763756;
    public static final int stringIdl1 = 2131763876;
    public static final int stringIdm = 2131756545;
    public static final int stringIdm0 = 2131763757;
    public static final int stringIdm1 = 2131763877;
    public static final int stringIdn = 2131756582;
    public static final int stringIdn0 = 2131763759;
    public static final int stringIdn1 = 2131763878;
    public static final int stringIdo = 2131756599;
    public static final int stringIdo0 = 2131763761;
    public static final int stringIdo1 = 2131763879;
    public static final int stringIdp = 2131756611;
    public static final int stringIdp0 = 2131763762;
    public static final int stringIdp1 = 2131763881;
    public static final int stringIdq = 2131756643;
    public static final int stringIdq0 = 2131763763;
    public static final int stringIdq1 = 2131763883;
    public static final int stringIdr = 2131756646;
    public static final int stringIdr0 = 2131763764;
    public static final int stringIdr1 = 2131763885;
    public static final int stringIds = 2131756682;
    public static final int stringIds0 = 2131763765;
    public static final int stringIds1 = 2131763887;
    /**
     * stringIdt, stringIdu and stringIdv are consecutive, 2131757779 to 2131757781, as are
     * stringIdx and stringIdy at 2131759556 and 2131759557.
     */
    public static final int stringIdt = 2131757779;
    public static final int stringIdt0 = 2131763766;
    public static final int stringIdt1 = 2131763890;
    public static final int stringIdu = 2131757780;
    public static final int stringIdu0 = 2131763767;
    public static final int stringIdu1 = 2131763893;
    public static final int stringIdv = 2131757781;
    public static final int stringIdv0 = 2131763768;
    public static final int stringIdv1 = 2131763896;
    public static final int stringIdw = 2131758588;
    public static final int stringIdw0 = 2131763769;
    public static final int stringIdw1 = 2131763898;
    public static final int stringIdx = 2131759556;
    public static final int stringIdx0 = 2131763770;
    public static final int stringIdx1 = 2131763900;
    public static final int stringIdy = 2131759557;
    /**
     * stringIdy0 is 2131763772, two above stringIdx0, so the 0-suffixed run is not contiguous
     * either.
     */
    public static final int stringIdy0 = 2131763772;
    public static final int stringIdy1 = 2131763902;
    public static final int stringIdz = 2131760146;
    public static final int stringIdz0 = 2131763773;
    /**
     * stringIdz1, at 2131763904, is the largest lowercase 1-suffixed value and sits one below
     * stringIdA1 at 2131763905.
     */
    public static final int stringIdz1 = 2131763904;
}
