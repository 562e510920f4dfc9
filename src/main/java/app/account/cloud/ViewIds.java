/*
 * Declares 213 int constants, one per line, each named viewId followed by the exact digits of its
 * own value. Like the sibling table of stringId constants, the class holds no methods or mutable
 * state and is only read. Each field is a compile-time constant that javac inlines into the
 * classes using it, so editing a value here also requires recompiling those classes. Every value
 * here is below the smallest stringId value: 2131305644 versus 2131755090, a margin of 449,446. As
 * a result, no number appears in both tables.
 */
package app.account.cloud;

/**
 * Final and without a declared constructor, so Java adds a public no-argument one. An instance
 * would hold nothing, since all members are static.
 */
public final class ViewIds
{
  /**
   * Values rise strictly from this line to the end, and each name repeats its value's digits. No
   * code enforces either property, so keep both when editing. A name whose digits differ from its
   * literal would compile but mislead every reader of the calling code.
   */
  public static final int viewId2131296330 = 2131296330;
  public static final int viewId2131296331 = 2131296331;
  /**
   * The opening run already has a hole: 2131296330 and 2131296331 are followed by 2131296333, so
   * 2131296332 is not declared. Values must be referenced by name, never derived by adding an
   * offset to a neighbour.
   */
  public static final int viewId2131296333 = 2131296333;
  public static final int viewId2131296334 = 2131296334;
  public static final int viewId2131296335 = 2131296335;
  public static final int viewId2131296336 = 2131296336;
  public static final int viewId2131296337 = 2131296337;
  public static final int viewId2131296338 = 2131296338;
  public static final int viewId2131296339 = 2131296339;
  public static final int viewId2131296340 = 2131296340;
  public static final int viewId2131296341 = 2131296341;
  public static final int viewId2131296342 = 2131296342;
  public static final int viewId2131296343 = 2131296343;
  public static final int viewId2131296344 = 2131296344;
  public static final int viewId2131296345 = 2131296345;
  public static final int viewId2131296346 = 2131296346;
  public static final int viewId2131296347 = 2131296347;
  public static final int viewId2131296348 = 2131296348;
  public static final int viewId2131296349 = 2131296349;
  public static final int viewId2131296350 = 2131296350;
  public static final int viewId2131296351 = 2131296351;
  public static final int viewId2131296352 = 2131296352;
  public static final int viewId2131296353 = 2131296353;
  public static final int viewId2131296354 = 2131296354;
  public static final int viewId2131296355 = 2131296355;
  public static final int viewId2131296356 = 2131296356;
  public static final int viewId2131296357 = 2131296357;
  public static final int viewId2131296358 = 2131296358;
  /**
   * 2131296359 is skipped between the previous line and this one.
   */
  public static final int viewId2131296360 = 2131296360;
  public static final int viewId2131296361 = 2131296361;
  public static final int viewId2131296362 = 2131296362;
  public static final int viewId2131296363 = 2131296363;
  /**
   * Two further single holes: 2131296364 here, and 2131296366 before the next line.
   */
  public static final int viewId2131296365 = 2131296365;
  public static final int viewId2131296367 = 2131296367;
  /**
   * A long unbroken run begins here: 2131296367 through 2131296430, 64 consecutive values.
   */
  public static final int viewId2131296368 = 2131296368;
  public static final int viewId2131296369 = 2131296369;
  public static final int viewId2131296370 = 2131296370;
  public static final int viewId2131296371 = 2131296371;
  public static final int viewId2131296372 = 2131296372;
  public static final int viewId2131296373 = 2131296373;
  public static final int viewId2131296374 = 2131296374;
  public static final int viewId2131296375 = 2131296375;
  public static final int viewId2131296376 = 2131296376;
  public static final int viewId2131296377 = 2131296377;
  public static final int viewId2131296378 = 2131296378;
  public static final int viewId2131296379 = 2131296379;
  public static final int viewId2131296380 = 2131296380;
  public static final int viewId2131296381 = 2131296381;
  public static final int viewId2131296382 = 2131296382;
  public static final int viewId2131296383 = 2131296383;
  public static final int viewId2131296384 = 2131296384;
  public static final int viewId2131296385 = 2131296385;
  public static final int viewId2131296386 = 2131296386;
  public static final int viewId2131296387 = 2131296387;
  public static final int viewId2131296388 = 2131296388;
  public static final int viewId2131296389 = 2131296389;
  public static final int viewId2131296390 = 2131296390;
  public static final int viewId2131296391 = 2131296391;
  public static final int viewId2131296392 = 2131296392;
  public static final int viewId2131296393 = 2131296393;
  public static final int viewId2131296394 = 2131296394;
  public static final int viewId2131296395 = 2131296395;
  public static final int viewId2131296396 = 2131296396;
  public static final int viewId2131296397 = 2131296397;
  public static final int viewId2131296398 = 2131296398;
  public static final int viewId2131296399 = 2131296399;
  public static final int viewId2131296400 = 2131296400;
  public static final int viewId2131296401 = 2131296401;
  public static final int viewId2131296402 = 2131296402;
  public static final int viewId2131296403 = 2131296403;
  public static final int viewId2131296404 = 2131296404;
  public static final int viewId2131296405 = 2131296405;
  public static final int viewId2131296406 = 2131296406;
  public static final int viewId2131296407 = 2131296407;
  public static final int viewId2131296408 = 2131296408;
  public static final int viewId2131296409 = 2131296409;
  public static final int viewId2131296410 = 2131296410;
  public static final int viewId2131296411 = 2131296411;
  public static final int viewId2131296412 = 2131296412;
  public static final int viewId2131296413 = 2131296413;
  public static final int viewId2131296414 = 2131296414;
  public static final int viewId2131296415 = 2131296415;
  public static final int viewId2131296416 = 2131296416;
  public static final int viewId2131296417 = 2131296417;
  public static final int viewId2131296418 = 2131296418;
  public static final int viewId2131296419 = 2131296419;
  public static final int viewId2131296420 = 2131296420;
  public static final int viewId2131296421 = 2131296421;
  public static final int viewId2131296422 = 2131296422;
  public static final int viewId2131296423 = 2131296423;
  public static final int viewId2131296424 = 2131296424;
  public static final int viewId2131296425 = 2131296425;
  public static final int viewId2131296426 = 2131296426;
  public static final int viewId2131296427 = 2131296427;
  public static final int viewId2131296428 = 2131296428;
  public static final int viewId2131296429 = 2131296429;
  public static final int viewId2131296430 = 2131296430;
  /**
   * The run above stops at 2131296430 and resumes at 2131296442, so the 11 values 2131296431
   * through 2131296441 are absent.
   */
  public static final int viewId2131296442 = 2131296442;
  public static final int viewId2131296443 = 2131296443;
  public static final int viewId2131296444 = 2131296444;
  public static final int viewId2131296445 = 2131296445;
  public static final int viewId2131296446 = 2131296446;
  public static final int viewId2131296447 = 2131296447;
  public static final int viewId2131296448 = 2131296448;
  public static final int viewId2131296449 = 2131296449;
  public static final int viewId2131296450 = 2131296450;
  public static final int viewId2131296451 = 2131296451;
  public static final int viewId2131296452 = 2131296452;
  public static final int viewId2131296453 = 2131296453;
  public static final int viewId2131296454 = 2131296454;
  public static final int viewId2131296455 = 2131296455;
  public static final int viewId2131296456 = 2131296456;
  public static final int viewId2131296457 = 2131296457;
  public static final int viewId2131296458 = 2131296458;
  public static final int viewId2131296459 = 2131296459;
  public static final int viewId2131296460 = 2131296460;
  public static final int viewId2131296461 = 2131296461;
  public static final int viewId2131296462 = 2131296462;
  public static final int viewId2131296463 = 2131296463;
  public static final int viewId2131296464 = 2131296464;
  public static final int viewId2131296465 = 2131296465;
  public static final int viewId2131296466 = 2131296466;
  public static final int viewId2131296467 = 2131296467;
  public static final int viewId2131296468 = 2131296468;
  public static final int viewId2131296469 = 2131296469;
  public static final int viewId2131296470 = 2131296470;
  public static final int viewId2131296471 = 2131296471;
  public static final int viewId2131296472 = 2131296472;
  public static final int viewId2131296473 = 2131296473;
  public static final int viewId2131296474 = 2131296474;
  public static final int viewId2131296475 = 2131296475;
  public static final int viewId2131296476 = 2131296476;
  public static final int viewId2131296477 = 2131296477;
  public static final int viewId2131296478 = 2131296478;
  public static final int viewId2131296479 = 2131296479;
  public static final int viewId2131296480 = 2131296480;
  public static final int viewId2131296481 = 2131296481;
  public static final int viewId2131296482 = 2131296482;
  public static final int viewId2131296483 = 2131296483;
  public static final int viewId2131296484 = 2131296484;
  public static final int viewId2131296485 = 2131296485;
  /**
   * After the contiguous block ending at 2131296485, the next value is 2131296728, a step of 243.
   * Spacing is irregular from here on.
   */
  public static final int viewId2131296728 = 2131296728;
  public static final int viewId2131297822 = 2131297822;
  public static final int viewId2131297823 = 2131297823;
  /**
   * A contiguous run of 21 values, 2131298780 through 2131298800.
   */
  public static final int viewId2131298780 = 2131298780;
  public static final int viewId2131298781 = 2131298781;
  public static final int viewId2131298782 = 2131298782;
  public static final int viewId2131298783 = 2131298783;
  public static final int viewId2131298784 = 2131298784;
  public static final int viewId2131298785 = 2131298785;
  public static final int viewId2131298786 = 2131298786;
  public static final int viewId2131298787 = 2131298787;
  public static final int viewId2131298788 = 2131298788;
  public static final int viewId2131298789 = 2131298789;
  public static final int viewId2131298790 = 2131298790;
  public static final int viewId2131298791 = 2131298791;
  public static final int viewId2131298792 = 2131298792;
  public static final int viewId2131298793 = 2131298793;
  public static final int viewId2131298794 = 2131298794;
  public static final int viewId2131298795 = 2131298795;
  public static final int viewId2131298796 = 2131298796;
  public static final int viewId2131298797 = 2131298797;
  public static final int viewId2131298798 = 2131298798;
  public static final int viewId2131298799 = 2131298799;
  public static final int viewId2131298800 = 2131298800;
  /**
   * Pairs and singles follow, with steps as large as 2131300058 minus 2131299682, which is 376.
   */
  public static final int viewId2131299681 = 2131299681;
  public static final int viewId2131299682 = 2131299682;
  public static final int viewId2131300058 = 2131300058;
  public static final int viewId2131300414 = 2131300414;
  public static final int viewId2131300436 = 2131300436;
  public static final int viewId2131300437 = 2131300437;
  public static final int viewId2131300456 = 2131300456;
  /**
   * Another contiguous run of 13 values, 2131300511 through 2131300523.
   */
  public static final int viewId2131300511 = 2131300511;
  public static final int viewId2131300512 = 2131300512;
  public static final int viewId2131300513 = 2131300513;
  public static final int viewId2131300514 = 2131300514;
  public static final int viewId2131300515 = 2131300515;
  public static final int viewId2131300516 = 2131300516;
  public static final int viewId2131300517 = 2131300517;
  public static final int viewId2131300518 = 2131300518;
  public static final int viewId2131300519 = 2131300519;
  public static final int viewId2131300520 = 2131300520;
  public static final int viewId2131300521 = 2131300521;
  public static final int viewId2131300522 = 2131300522;
  public static final int viewId2131300523 = 2131300523;
  /**
   * Because these are compile-time constants they may serve as switch case labels. Their distinct
   * values mean a switch over any subset of this table compiles without a duplicate-label error.
   */
  public static final int viewId2131300603 = 2131300603;
  public static final int viewId2131300604 = 2131300604;
  public static final int viewId2131300605 = 2131300605;
  public static final int viewId2131300619 = 2131300619;
  public static final int viewId2131300775 = 2131300775;
  public static final int viewId2131302012 = 2131302012;
  public static final int viewId2131302419 = 2131302419;
  /**
   * The run 2131304945 through 2131304955 covers 11 values. It is followed by a hole at 2131304956
   * and then 2131304957 and 2131304958.
   */
  public static final int viewId2131304945 = 2131304945;
  public static final int viewId2131304946 = 2131304946;
  public static final int viewId2131304947 = 2131304947;
  public static final int viewId2131304948 = 2131304948;
  public static final int viewId2131304949 = 2131304949;
  public static final int viewId2131304950 = 2131304950;
  public static final int viewId2131304951 = 2131304951;
  public static final int viewId2131304952 = 2131304952;
  public static final int viewId2131304953 = 2131304953;
  public static final int viewId2131304954 = 2131304954;
  public static final int viewId2131304955 = 2131304955;
  public static final int viewId2131304957 = 2131304957;
  public static final int viewId2131304958 = 2131304958;
  /**
   * Here the table moves to a near-contiguous set: 2131305232 and 2131305233, then 2131305236 and
   * 2131305239.
   */
  public static final int viewId2131305232 = 2131305232;
  public static final int viewId2131305233 = 2131305233;
  public static final int viewId2131305236 = 2131305236;
  public static final int viewId2131305239 = 2131305239;
  public static final int viewId2131305297 = 2131305297;
  public static final int viewId2131305551 = 2131305551;
  public static final int viewId2131305643 = 2131305643;
  /**
   * Largest value in this table, 16,178,003 below Integer.MAX_VALUE (2147483647), so every literal
   * fits an int without overflow.
   */
  public static final int viewId2131305644 = 2131305644;
}
