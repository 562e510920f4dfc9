/*
 * Declares 149 int constants, one per line. Each is named by the text stringId followed by the
 * exact digits of its own value, so a reference's name also states the number it yields. The class
 * has no methods and no mutable state, so callers only read these fields. Each field is static,
 * final and set from an int literal, which makes it a compile-time constant. javac copies such
 * constants into every class that uses them, so a changed value reaches a caller only after that
 * caller is recompiled too.
 */
package app.account.cloud;

/**
 * Final, so it cannot be subclassed. No constructor is declared, so Java supplies a public
 * no-argument constructor, but an instance would carry no data because every member is static.
 */
public final class StringIds
{
  /**
   * From here to the last field the values rise strictly in order. The digits in each name match
   * the value exactly, and no code checks that this holds. When adding or changing an entry, keep
   * the name digits equal to the literal and keep the ascending order. A mismatched name would
   * compile fine but would give callers a number other than the one the name shows.
   */
  public static final int stringId2131755090 = 2131755090;
  public static final int stringId2131755095 = 2131755095;
  public static final int stringId2131755096 = 2131755096;
  public static final int stringId2131755097 = 2131755097;
  public static final int stringId2131755098 = 2131755098;
  public static final int stringId2131755099 = 2131755099;
  public static final int stringId2131755100 = 2131755100;
  public static final int stringId2131755101 = 2131755101;
  public static final int stringId2131755102 = 2131755102;
  public static final int stringId2131755103 = 2131755103;
  /**
   * The sequence is not contiguous: it jumps from 2131755103 to 2131755106, so 2131755104 and
   * 2131755105 are not declared. Code that needs a value must name its constant rather than
   * compute it by stepping from a neighbour.
   */
  public static final int stringId2131755106 = 2131755106;
  public static final int stringId2131755115 = 2131755115;
  public static final int stringId2131755119 = 2131755119;
  public static final int stringId2131755121 = 2131755121;
  public static final int stringId2131755122 = 2131755122;
  public static final int stringId2131755123 = 2131755123;
  public static final int stringId2131755124 = 2131755124;
  public static final int stringId2131755125 = 2131755125;
  /**
   * Another gap: 2131755125 is followed by 2131755128, skipping two values. Such holes recur all
   * through the table.
   */
  public static final int stringId2131755128 = 2131755128;
  public static final int stringId2131755131 = 2131755131;
  public static final int stringId2131755132 = 2131755132;
  public static final int stringId2131755133 = 2131755133;
  public static final int stringId2131755134 = 2131755134;
  public static final int stringId2131755137 = 2131755137;
  public static final int stringId2131755139 = 2131755139;
  public static final int stringId2131755141 = 2131755141;
  public static final int stringId2131755146 = 2131755146;
  public static final int stringId2131755147 = 2131755147;
  public static final int stringId2131755149 = 2131755149;
  public static final int stringId2131755150 = 2131755150;
  public static final int stringId2131755151 = 2131755151;
  /**
   * Here the step is 5 (2131755151 to 2131755156), and the next step is 8 (to 2131755164). The
   * spacing between neighbours follows no fixed rule that code could rely on.
   */
  public static final int stringId2131755156 = 2131755156;
  public static final int stringId2131755164 = 2131755164;
  public static final int stringId2131755165 = 2131755165;
  public static final int stringId2131755166 = 2131755166;
  public static final int stringId2131755167 = 2131755167;
  public static final int stringId2131755170 = 2131755170;
  public static final int stringId2131755176 = 2131755176;
  public static final int stringId2131755177 = 2131755177;
  public static final int stringId2131755180 = 2131755180;
  public static final int stringId2131755182 = 2131755182;
  public static final int stringId2131755183 = 2131755183;
  public static final int stringId2131755184 = 2131755184;
  public static final int stringId2131755185 = 2131755185;
  public static final int stringId2131755186 = 2131755186;
  public static final int stringId2131755187 = 2131755187;
  public static final int stringId2131755190 = 2131755190;
  public static final int stringId2131755191 = 2131755191;
  public static final int stringId2131755192 = 2131755192;
  public static final int stringId2131755193 = 2131755193;
  public static final int stringId2131755194 = 2131755194;
  public static final int stringId2131755195 = 2131755195;
  public static final int stringId2131755196 = 2131755196;
  public static final int stringId2131755197 = 2131755197;
  public static final int stringId2131755198 = 2131755198;
  public static final int stringId2131755202 = 2131755202;
  public static final int stringId2131755203 = 2131755203;
  public static final int stringId2131755204 = 2131755204;
  public static final int stringId2131755205 = 2131755205;
  public static final int stringId2131755206 = 2131755206;
  public static final int stringId2131755207 = 2131755207;
  public static final int stringId2131755208 = 2131755208;
  public static final int stringId2131755210 = 2131755210;
  public static final int stringId2131755213 = 2131755213;
  /**
   * A larger jump starts here: 2131755657 minus the previous 2131755213 is 444, so those 443
   * values in between are absent.
   */
  public static final int stringId2131755657 = 2131755657;
  public static final int stringId2131755658 = 2131755658;
  public static final int stringId2131756502 = 2131756502;
  public static final int stringId2131756505 = 2131756505;
  public static final int stringId2131756509 = 2131756509;
  public static final int stringId2131756513 = 2131756513;
  public static final int stringId2131756515 = 2131756515;
  public static final int stringId2131756521 = 2131756521;
  public static final int stringId2131756524 = 2131756524;
  public static final int stringId2131756525 = 2131756525;
  public static final int stringId2131756529 = 2131756529;
  public static final int stringId2131756545 = 2131756545;
  public static final int stringId2131756582 = 2131756582;
  public static final int stringId2131756590 = 2131756590;
  public static final int stringId2131756646 = 2131756646;
  public static final int stringId2131756656 = 2131756656;
  public static final int stringId2131756679 = 2131756679;
  public static final int stringId2131756681 = 2131756681;
  /**
   * Values now grow in wider steps, for example 2131756681 to 2131757491, a difference of 810.
   */
  public static final int stringId2131757491 = 2131757491;
  public static final int stringId2131757803 = 2131757803;
  public static final int stringId2131757915 = 2131757915;
  public static final int stringId2131757916 = 2131757916;
  public static final int stringId2131757917 = 2131757917;
  public static final int stringId2131757919 = 2131757919;
  public static final int stringId2131758656 = 2131758656;
  public static final int stringId2131758779 = 2131758779;
  public static final int stringId2131758780 = 2131758780;
  public static final int stringId2131758781 = 2131758781;
  public static final int stringId2131758782 = 2131758782;
  public static final int stringId2131758784 = 2131758784;
  public static final int stringId2131758785 = 2131758785;
  public static final int stringId2131758786 = 2131758786;
  public static final int stringId2131758787 = 2131758787;
  public static final int stringId2131758788 = 2131758788;
  public static final int stringId2131758789 = 2131758789;
  public static final int stringId2131758790 = 2131758790;
  public static final int stringId2131758791 = 2131758791;
  public static final int stringId2131758792 = 2131758792;
  /**
   * As compile-time constants these fields are valid as switch case labels. A switch that listed
   * two constants with the same value would fail to compile. That cannot happen within this table,
   * because each value equals the digits of its own name and field names in one class are unique.
   */
  public static final int stringId2131758880 = 2131758880;
  public static final int stringId2131759502 = 2131759502;
  public static final int stringId2131759503 = 2131759503;
  public static final int stringId2131759506 = 2131759506;
  public static final int stringId2131759507 = 2131759507;
  public static final int stringId2131759508 = 2131759508;
  public static final int stringId2131759509 = 2131759509;
  public static final int stringId2131759526 = 2131759526;
  /**
   * Dense runs and holes alternate, as in 2131759561 through 2131759564, then a skip of 2131759565
   * to 2131759566.
   */
  public static final int stringId2131759561 = 2131759561;
  public static final int stringId2131759562 = 2131759562;
  public static final int stringId2131759563 = 2131759563;
  public static final int stringId2131759564 = 2131759564;
  public static final int stringId2131759566 = 2131759566;
  public static final int stringId2131759567 = 2131759567;
  public static final int stringId2131759568 = 2131759568;
  public static final int stringId2131759570 = 2131759570;
  public static final int stringId2131759571 = 2131759571;
  public static final int stringId2131759572 = 2131759572;
  public static final int stringId2131759573 = 2131759573;
  public static final int stringId2131759576 = 2131759576;
  public static final int stringId2131759578 = 2131759578;
  public static final int stringId2131759579 = 2131759579;
  public static final int stringId2131759580 = 2131759580;
  public static final int stringId2131759581 = 2131759581;
  public static final int stringId2131759582 = 2131759582;
  public static final int stringId2131759619 = 2131759619;
  public static final int stringId2131759641 = 2131759641;
  public static final int stringId2131759642 = 2131759642;
  public static final int stringId2131759778 = 2131759778;
  public static final int stringId2131760724 = 2131760724;
  public static final int stringId2131760726 = 2131760726;
  public static final int stringId2131760742 = 2131760742;
  public static final int stringId2131760747 = 2131760747;
  /**
   * From here the steps range from 3 to 1,246, for example 2131762368 to 2131763114 is 746.
   */
  public static final int stringId2131762009 = 2131762009;
  public static final int stringId2131762012 = 2131762012;
  public static final int stringId2131762072 = 2131762072;
  public static final int stringId2131762075 = 2131762075;
  public static final int stringId2131762310 = 2131762310;
  public static final int stringId2131762311 = 2131762311;
  public static final int stringId2131762368 = 2131762368;
  public static final int stringId2131763114 = 2131763114;
  public static final int stringId2131763145 = 2131763145;
  public static final int stringId2131763606 = 2131763606;
  public static final int stringId2131763732 = 2131763732;
  public static final int stringId2131764302 = 2131764302;
  public static final int stringId2131764303 = 2131764303;
  /**
   * Largest value in this table. It sits 15,719,343 below Integer.MAX_VALUE (2147483647), so every
   * literal here fits an int without overflow. A literal beyond that bound would not compile as an
   * int.
   */
  public static final int stringId2131764304 = 2131764304;
}
