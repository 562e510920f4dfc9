/*
 * Holds 300 named int constants, and each name repeats its own decimal value so callers can use
 * these values by name instead of as bare literals. The class has only fields and no methods, and
 * nothing in it is computed at run time. Every field is public static final and set from a
 * literal, so each is a compile-time constant. Java copies that constant into every class that
 * reads it, and a changed value reaches those classes only when they are recompiled. The values
 * rise strictly when read down the first field of every group, then down the second field of every
 * group, and so on. There are 40 groups of six and then 12 groups of five, so 40 × 6 + 12 × 5 =
 * 300.
 */
package app.filter.codes;

/** Resource identifiers used by this package, kept as raw values. */
public final class ResourceIds {
    /**
     * This is the smallest value in the class. Read downward, the first field of each group runs
     * from here to 2131231031 in the last group, and then the second position takes over at
     * 2131231032.
     */
    public static final int ID_2131230813 = 2131230813;
    /**
     * Starts the second position at one above 2131231031, which ends the first, so the ascending
     * order carries across the wrap from the last group back to the first.
     */
    public static final int ID_2131231032 = 2131231032;
    /**
     * The third position begins at 2131231540, two above the 2131231538 that ends the second.
     * Values that sit next to each other in sorted order can therefore lie far apart in the
     * source.
     */
    public static final int ID_2131231540 = 2131231540;
    /**
     * The fourth position starts here. The jump from 2131232169 to 2131232194 shows the values are
     * not contiguous, so no field's value can be worked out from its place in the file.
     */
    public static final int ID_2131232194 = 2131232194;
    /**
     * The fifth position starts at 2131233629, after the fourth ends at 2131233416. That step of
     * 213 is the widest between any two neighbouring positions.
     */
    public static final int ID_2131233629 = 2131233629;
    /**
     * The sixth position appears only in the first 40 groups and holds the largest values, from
     * 2131234188 here up to 2131234776.
     */
    public static final int ID_2131234188 = 2131234188;

    /**
     * Each name is ID_ followed by exactly the decimal digits of its value. The compiler does not
     * check that a name and its literal agree, so a retyped value must be matched to its name by
     * hand.
     */
    public static final int ID_2131230824 = 2131230824;
    public static final int ID_2131231034 = 2131231034;
    public static final int ID_2131231571 = 2131231571;
    public static final int ID_2131232195 = 2131232195;
    public static final int ID_2131233669 = 2131233669;
    public static final int ID_2131234189 = 2131234189;

    /**
     * The values are constant expressions and all of them differ. Any set of these fields can
     * therefore serve together as case labels in one switch without a duplicate-label compile
     * error.
     */
    public static final int ID_2131230827 = 2131230827;
    public static final int ID_2131231035 = 2131231035;
    public static final int ID_2131231583 = 2131231583;
    public static final int ID_2131232200 = 2131232200;
    public static final int ID_2131233674 = 2131233674;
    public static final int ID_2131234190 = 2131234190;

    public static final int ID_2131230828 = 2131230828;
    public static final int ID_2131231038 = 2131231038;
    public static final int ID_2131231611 = 2131231611;
    public static final int ID_2131232201 = 2131232201;
    public static final int ID_2131233675 = 2131233675;
    public static final int ID_2131234191 = 2131234191;

    public static final int ID_2131230829 = 2131230829;
    public static final int ID_2131231039 = 2131231039;
    public static final int ID_2131231620 = 2131231620;
    public static final int ID_2131232214 = 2131232214;
    public static final int ID_2131233712 = 2131233712;
    public static final int ID_2131234192 = 2131234192;

    /**
     * Within a group the values rise from left to right, for example 2131230830 < 2131231041 <
     * 2131231636. This holds in every group because each position starts above the last value of
     * the position before it.
     */
    public static final int ID_2131230830 = 2131230830;
    public static final int ID_2131231041 = 2131231041;
    public static final int ID_2131231636 = 2131231636;
    public static final int ID_2131232215 = 2131232215;
    public static final int ID_2131233776 = 2131233776;
    public static final int ID_2131234193 = 2131234193;

    public static final int ID_2131230831 = 2131230831;
    public static final int ID_2131231043 = 2131231043;
    public static final int ID_2131231638 = 2131231638;
    public static final int ID_2131232220 = 2131232220;
    public static final int ID_2131233781 = 2131233781;
    public static final int ID_2131234194 = 2131234194;

    public static final int ID_2131230832 = 2131230832;
    public static final int ID_2131231045 = 2131231045;
    public static final int ID_2131231642 = 2131231642;
    public static final int ID_2131232267 = 2131232267;
    public static final int ID_2131233783 = 2131233783;
    public static final int ID_2131234195 = 2131234195;

    public static final int ID_2131230860 = 2131230860;
    public static final int ID_2131231046 = 2131231046;
    public static final int ID_2131231645 = 2131231645;
    public static final int ID_2131232309 = 2131232309;
    public static final int ID_2131233787 = 2131233787;
    public static final int ID_2131234196 = 2131234196;

    public static final int ID_2131230863 = 2131230863;
    public static final int ID_2131231047 = 2131231047;
    public static final int ID_2131231646 = 2131231646;
    public static final int ID_2131232320 = 2131232320;
    public static final int ID_2131233825 = 2131233825;
    public static final int ID_2131234197 = 2131234197;

    public static final int ID_2131230864 = 2131230864;
    public static final int ID_2131231048 = 2131231048;
    public static final int ID_2131231647 = 2131231647;
    public static final int ID_2131232331 = 2131232331;
    public static final int ID_2131233826 = 2131233826;
    public static final int ID_2131234198 = 2131234198;

    public static final int ID_2131230890 = 2131230890;
    public static final int ID_2131231050 = 2131231050;
    public static final int ID_2131231648 = 2131231648;
    public static final int ID_2131232340 = 2131232340;
    public static final int ID_2131233827 = 2131233827;
    public static final int ID_2131234199 = 2131234199;

    public static final int ID_2131230896 = 2131230896;
    public static final int ID_2131231052 = 2131231052;
    public static final int ID_2131231649 = 2131231649;
    public static final int ID_2131232363 = 2131232363;
    public static final int ID_2131233828 = 2131233828;
    public static final int ID_2131234200 = 2131234200;

    public static final int ID_2131230900 = 2131230900;
    public static final int ID_2131231054 = 2131231054;
    public static final int ID_2131231662 = 2131231662;
    public static final int ID_2131232367 = 2131232367;
    public static final int ID_2131233829 = 2131233829;
    public static final int ID_2131234201 = 2131234201;

    public static final int ID_2131230914 = 2131230914;
    public static final int ID_2131231055 = 2131231055;
    public static final int ID_2131231664 = 2131231664;
    public static final int ID_2131232388 = 2131232388;
    public static final int ID_2131233833 = 2131233833;
    public static final int ID_2131234217 = 2131234217;

    public static final int ID_2131230917 = 2131230917;
    public static final int ID_2131231059 = 2131231059;
    public static final int ID_2131231668 = 2131231668;
    public static final int ID_2131232389 = 2131232389;
    public static final int ID_2131233920 = 2131233920;
    public static final int ID_2131234220 = 2131234220;

    public static final int ID_2131230918 = 2131230918;
    public static final int ID_2131231060 = 2131231060;
    public static final int ID_2131231679 = 2131231679;
    public static final int ID_2131232390 = 2131232390;
    public static final int ID_2131233937 = 2131233937;
    public static final int ID_2131234231 = 2131234231;

    public static final int ID_2131230920 = 2131230920;
    public static final int ID_2131231121 = 2131231121;
    public static final int ID_2131231765 = 2131231765;
    public static final int ID_2131232392 = 2131232392;
    public static final int ID_2131233942 = 2131233942;
    public static final int ID_2131234252 = 2131234252;

    public static final int ID_2131230929 = 2131230929;
    public static final int ID_2131231122 = 2131231122;
    public static final int ID_2131231766 = 2131231766;
    public static final int ID_2131232394 = 2131232394;
    public static final int ID_2131233966 = 2131233966;
    public static final int ID_2131234273 = 2131234273;

    public static final int ID_2131230935 = 2131230935;
    public static final int ID_2131231125 = 2131231125;
    public static final int ID_2131231786 = 2131231786;
    public static final int ID_2131232395 = 2131232395;
    public static final int ID_2131233986 = 2131233986;
    public static final int ID_2131234401 = 2131234401;

    /**
     * The fifth position crosses from 2131233986 to 2131234013 here, so its values now share their
     * leading digits with the sixth position. They still stay below 2131234188, where the sixth
     * position begins.
     */
    public static final int ID_2131230942 = 2131230942;
    public static final int ID_2131231142 = 2131231142;
    public static final int ID_2131231787 = 2131231787;
    public static final int ID_2131232396 = 2131232396;
    public static final int ID_2131234013 = 2131234013;
    public static final int ID_2131234402 = 2131234402;

    public static final int ID_2131230953 = 2131230953;
    public static final int ID_2131231143 = 2131231143;
    public static final int ID_2131231788 = 2131231788;
    public static final int ID_2131232397 = 2131232397;
    public static final int ID_2131234014 = 2131234014;
    public static final int ID_2131234403 = 2131234403;

    public static final int ID_2131230955 = 2131230955;
    public static final int ID_2131231177 = 2131231177;
    public static final int ID_2131231937 = 2131231937;
    public static final int ID_2131232400 = 2131232400;
    public static final int ID_2131234015 = 2131234015;
    public static final int ID_2131234404 = 2131234404;

    public static final int ID_2131230959 = 2131230959;
    public static final int ID_2131231179 = 2131231179;
    public static final int ID_2131231941 = 2131231941;
    public static final int ID_2131232402 = 2131232402;
    public static final int ID_2131234016 = 2131234016;
    public static final int ID_2131234410 = 2131234410;

    public static final int ID_2131230967 = 2131230967;
    public static final int ID_2131231185 = 2131231185;
    public static final int ID_2131231949 = 2131231949;
    public static final int ID_2131232407 = 2131232407;
    public static final int ID_2131234017 = 2131234017;
    public static final int ID_2131234411 = 2131234411;

    public static final int ID_2131230990 = 2131230990;
    public static final int ID_2131231193 = 2131231193;
    public static final int ID_2131231950 = 2131231950;
    public static final int ID_2131232418 = 2131232418;
    public static final int ID_2131234018 = 2131234018;
    public static final int ID_2131234431 = 2131234431;

    public static final int ID_2131230994 = 2131230994;
    public static final int ID_2131231200 = 2131231200;
    public static final int ID_2131231951 = 2131231951;
    public static final int ID_2131232419 = 2131232419;
    public static final int ID_2131234019 = 2131234019;
    public static final int ID_2131234587 = 2131234587;

    public static final int ID_2131230999 = 2131230999;
    public static final int ID_2131231212 = 2131231212;
    public static final int ID_2131231955 = 2131231955;
    /**
     * In the fourth position, the step from 2131232419 to 2131232689 is one of the larger gaps. A
     * new value keeps the order only if it goes at its sorted place and every later field in that
     * reading order moves down one place.
     */
    public static final int ID_2131232689 = 2131232689;
    public static final int ID_2131234020 = 2131234020;
    public static final int ID_2131234612 = 2131234612;

    public static final int ID_2131231000 = 2131231000;
    public static final int ID_2131231227 = 2131231227;
    public static final int ID_2131231974 = 2131231974;
    public static final int ID_2131232728 = 2131232728;
    public static final int ID_2131234036 = 2131234036;
    public static final int ID_2131234613 = 2131234613;

    public static final int ID_2131231001 = 2131231001;
    public static final int ID_2131231230 = 2131231230;
    public static final int ID_2131231977 = 2131231977;
    public static final int ID_2131232735 = 2131232735;
    public static final int ID_2131234037 = 2131234037;
    public static final int ID_2131234615 = 2131234615;

    public static final int ID_2131231002 = 2131231002;
    public static final int ID_2131231231 = 2131231231;
    public static final int ID_2131231978 = 2131231978;
    public static final int ID_2131232751 = 2131232751;
    public static final int ID_2131234038 = 2131234038;
    public static final int ID_2131234616 = 2131234616;

    public static final int ID_2131231004 = 2131231004;
    public static final int ID_2131231234 = 2131231234;
    public static final int ID_2131231989 = 2131231989;
    public static final int ID_2131232752 = 2131232752;
    public static final int ID_2131234039 = 2131234039;
    public static final int ID_2131234617 = 2131234617;

    public static final int ID_2131231005 = 2131231005;
    public static final int ID_2131231235 = 2131231235;
    public static final int ID_2131231990 = 2131231990;
    public static final int ID_2131232783 = 2131232783;
    public static final int ID_2131234040 = 2131234040;
    public static final int ID_2131234618 = 2131234618;

    public static final int ID_2131231006 = 2131231006;
    public static final int ID_2131231236 = 2131231236;
    public static final int ID_2131231993 = 2131231993;
    public static final int ID_2131232784 = 2131232784;
    public static final int ID_2131234041 = 2131234041;
    public static final int ID_2131234620 = 2131234620;

    public static final int ID_2131231007 = 2131231007;
    public static final int ID_2131231253 = 2131231253;
    public static final int ID_2131231994 = 2131231994;
    public static final int ID_2131232806 = 2131232806;
    public static final int ID_2131234048 = 2131234048;
    public static final int ID_2131234621 = 2131234621;

    public static final int ID_2131231010 = 2131231010;
    public static final int ID_2131231291 = 2131231291;
    public static final int ID_2131231995 = 2131231995;
    public static final int ID_2131232877 = 2131232877;
    public static final int ID_2131234049 = 2131234049;
    public static final int ID_2131234622 = 2131234622;

    public static final int ID_2131231011 = 2131231011;
    public static final int ID_2131231292 = 2131231292;
    public static final int ID_2131232018 = 2131232018;
    public static final int ID_2131232878 = 2131232878;
    public static final int ID_2131234051 = 2131234051;
    public static final int ID_2131234623 = 2131234623;

    public static final int ID_2131231013 = 2131231013;
    public static final int ID_2131231293 = 2131231293;
    public static final int ID_2131232091 = 2131232091;
    /**
     * The fourth position jumps from 2131232878 to 2131233218 here, another wide gap in a mostly
     * dense run.
     */
    public static final int ID_2131233218 = 2131233218;
    public static final int ID_2131234052 = 2131234052;
    public static final int ID_2131234758 = 2131234758;

    public static final int ID_2131231014 = 2131231014;
    public static final int ID_2131231419 = 2131231419;
    public static final int ID_2131232095 = 2131232095;
    public static final int ID_2131233228 = 2131233228;
    public static final int ID_2131234070 = 2131234070;
    public static final int ID_2131234763 = 2131234763;

    public static final int ID_2131231015 = 2131231015;
    public static final int ID_2131231420 = 2131231420;
    public static final int ID_2131232102 = 2131232102;
    public static final int ID_2131233237 = 2131233237;
    public static final int ID_2131234095 = 2131234095;
    /**
     * This is the largest value in the class and the last field of the sixth position. It leaves
     * 2147483647 − 2131234776 = 16248871 of room below Integer.MAX_VALUE, and any literal past
     * that bound will not compile as an int.
     */
    public static final int ID_2131234776 = 2131234776;

    /**
     * From here on each group has five fields, because the sixth position ended with the previous
     * group. The first five positions each continue for 12 more groups, which gives them 52 fields
     * apiece.
     */
    public static final int ID_2131231016 = 2131231016;
    public static final int ID_2131231421 = 2131231421;
    public static final int ID_2131232146 = 2131232146;
    public static final int ID_2131233238 = 2131233238;
    /**
     * The fifth position is at 2131234133 here, so this group's largest field is smaller than
     * every sixth-position field above.
     */
    public static final int ID_2131234133 = 2131234133;

    public static final int ID_2131231017 = 2131231017;
    public static final int ID_2131231422 = 2131231422;
    public static final int ID_2131232147 = 2131232147;
    public static final int ID_2131233239 = 2131233239;
    public static final int ID_2131234163 = 2131234163;

    public static final int ID_2131231018 = 2131231018;
    public static final int ID_2131231449 = 2131231449;
    public static final int ID_2131232150 = 2131232150;
    public static final int ID_2131233317 = 2131233317;
    public static final int ID_2131234172 = 2131234172;

    public static final int ID_2131231020 = 2131231020;
    public static final int ID_2131231450 = 2131231450;
    public static final int ID_2131232151 = 2131232151;
    public static final int ID_2131233332 = 2131233332;
    public static final int ID_2131234173 = 2131234173;

    public static final int ID_2131231021 = 2131231021;
    public static final int ID_2131231475 = 2131231475;
    public static final int ID_2131232152 = 2131232152;
    public static final int ID_2131233337 = 2131233337;
    public static final int ID_2131234174 = 2131234174;

    public static final int ID_2131231022 = 2131231022;
    public static final int ID_2131231476 = 2131231476;
    public static final int ID_2131232153 = 2131232153;
    public static final int ID_2131233338 = 2131233338;
    public static final int ID_2131234181 = 2131234181;

    public static final int ID_2131231023 = 2131231023;
    public static final int ID_2131231478 = 2131231478;
    public static final int ID_2131232154 = 2131232154;
    public static final int ID_2131233341 = 2131233341;
    public static final int ID_2131234182 = 2131234182;

    public static final int ID_2131231025 = 2131231025;
    public static final int ID_2131231485 = 2131231485;
    public static final int ID_2131232155 = 2131232155;
    public static final int ID_2131233362 = 2131233362;
    public static final int ID_2131234183 = 2131234183;

    public static final int ID_2131231026 = 2131231026;
    public static final int ID_2131231515 = 2131231515;
    public static final int ID_2131232162 = 2131232162;
    public static final int ID_2131233365 = 2131233365;
    public static final int ID_2131234184 = 2131234184;

    public static final int ID_2131231027 = 2131231027;
    public static final int ID_2131231517 = 2131231517;
    public static final int ID_2131232163 = 2131232163;
    public static final int ID_2131233385 = 2131233385;
    public static final int ID_2131234185 = 2131234185;

    public static final int ID_2131231028 = 2131231028;
    public static final int ID_2131231518 = 2131231518;
    public static final int ID_2131232164 = 2131232164;
    public static final int ID_2131233389 = 2131233389;
    public static final int ID_2131234186 = 2131234186;

    /**
     * This is the last group. Its first field, 2131231031, ends the first position, and the second
     * field of the first group continues from there at 2131231032.
     */
    public static final int ID_2131231031 = 2131231031;
    /**
     * Ends the second position at 2131231538, two below where the third resumes in the first
     * group.
     */
    public static final int ID_2131231538 = 2131231538;
    /**
     * Ends the third position at 2131232169, which is 25 below the 2131232194 that opens the
     * fourth.
     */
    public static final int ID_2131232169 = 2131232169;
    /**
     * Ends the fourth position at 2131233416. A value placed after it in this position would have
     * to stay below 2131233629, where the fifth position begins.
     */
    public static final int ID_2131233416 = 2131233416;
    /**
     * Ends the fifth position at 2131234187, one below the first sixth-position field, 2131234188,
     * so the full set of 300 values forms a single ascending sequence.
     */
    public static final int ID_2131234187 = 2131234187;
}
