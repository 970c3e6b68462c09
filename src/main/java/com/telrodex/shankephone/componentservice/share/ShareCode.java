/*
 * Defines a flat set of string codes as public static final fields, with no methods and no state.
 * Each value is its constant name without the CODE_ prefix, made of two-digit segments joined by
 * underscores; for example CODE_06_03_11 holds "06_03_11". These are compile-time constants, so
 * code that reads them gets the value copied in when it is compiled, and a changed value only
 * reaches callers once they are rebuilt. Groups are not declared in numeric order, so look a code
 * up by its name rather than by its position.
 */
package com.telrodex.shankephone.componentservice.share;

/**
 * 分享埋点编码
 */

public class ShareCode {

	/**
	 * The 01 codes are split across seven blocks. 01_01 to 01_17 are at the end of the class,
	 * 01_18 is here, and 01_19 to 01_77 are spread over the blocks below, so together they cover
	 * 01_01 through 01_77 with no value missing. This first block pairs 01_18 with 01_69 to 01_77.
	 */
	public static final String CODE_01_18 = "01_18";
	public static final String CODE_01_69 = "01_69";
	public static final String CODE_01_70 = "01_70";
	public static final String CODE_01_71 = "01_71";
	public static final String CODE_01_72 = "01_72";
	public static final String CODE_01_73 = "01_73";
	public static final String CODE_01_74 = "01_74";
	public static final String CODE_01_75 = "01_75";
	public static final String CODE_01_76 = "01_76";
	public static final String CODE_01_77 = "01_77";

	/**
	 * Continues straight on from 01_18 above with 01_19 through 01_34. The next value, CODE_01_35,
	 * comes a few blocks further down.
	 */
	public static final String CODE_01_19 = "01_19";
	public static final String CODE_01_20 = "01_20";
	public static final String CODE_01_21 = "01_21";
	public static final String CODE_01_22 = "01_22";
	public static final String CODE_01_23 = "01_23";
	public static final String CODE_01_24 = "01_24";
	public static final String CODE_01_25 = "01_25";
	public static final String CODE_01_26 = "01_26";
	public static final String CODE_01_27 = "01_27";
	public static final String CODE_01_28 = "01_28";
	public static final String CODE_01_29 = "01_29";
	public static final String CODE_01_30 = "01_30";
	public static final String CODE_01_31 = "01_31";
	public static final String CODE_01_32 = "01_32";
	public static final String CODE_01_33 = "01_33";
	public static final String CODE_01_34 = "01_34";

	/**
	 * CODE_00 is the bare two-digit value "00". String.equals is exact, so it never matches
	 * "00_01" or the other 00 codes, while a startsWith("00") test would match all of them.
	 */
	public static final String CODE_00 = "00";

	/**
	 * 01_61 to 01_68 fill the gap between CODE_01_60, declared below, and CODE_01_69, declared at
	 * the top.
	 */
	public static final String CODE_01_61 = "01_61";
	public static final String CODE_01_62 = "01_62";
	public static final String CODE_01_63 = "01_63";
	public static final String CODE_01_64 = "01_64";
	public static final String CODE_01_65 = "01_65";
	public static final String CODE_01_66 = "01_66";
	public static final String CODE_01_67 = "01_67";
	public static final String CODE_01_68 = "01_68";

	/**
	 * The 04 codes run from 04_01 to 04_18 here and resume at 04_19 to 04_26 further down. That
	 * gives an unbroken run of 26 values, all with two segments.
	 */
	public static final String CODE_04_01 = "04_01";
	public static final String CODE_04_02 = "04_02";
	public static final String CODE_04_03 = "04_03";
	public static final String CODE_04_04 = "04_04";
	public static final String CODE_04_05 = "04_05";
	public static final String CODE_04_06 = "04_06";
	public static final String CODE_04_07 = "04_07";
	public static final String CODE_04_08 = "04_08";
	public static final String CODE_04_09 = "04_09";
	public static final String CODE_04_10 = "04_10";
	public static final String CODE_04_11 = "04_11";
	public static final String CODE_04_12 = "04_12";
	public static final String CODE_04_13 = "04_13";
	public static final String CODE_04_14 = "04_14";
	public static final String CODE_04_15 = "04_15";
	public static final String CODE_04_16 = "04_16";
	public static final String CODE_04_17 = "04_17";
	public static final String CODE_04_18 = "04_18";

	/**
	 * 01_35 to 01_40 here, and 01_41 to 01_60 in the next block, continue the 01 sequence in
	 * order.
	 */
	public static final String CODE_01_35 = "01_35";
	public static final String CODE_01_36 = "01_36";
	public static final String CODE_01_37 = "01_37";
	public static final String CODE_01_38 = "01_38";
	public static final String CODE_01_39 = "01_39";
	public static final String CODE_01_40 = "01_40";

	public static final String CODE_01_41 = "01_41";
	public static final String CODE_01_42 = "01_42";
	public static final String CODE_01_43 = "01_43";
	public static final String CODE_01_44 = "01_44";
	public static final String CODE_01_45 = "01_45";
	public static final String CODE_01_46 = "01_46";
	public static final String CODE_01_47 = "01_47";
	public static final String CODE_01_48 = "01_48";
	public static final String CODE_01_49 = "01_49";
	public static final String CODE_01_50 = "01_50";
	public static final String CODE_01_51 = "01_51";
	public static final String CODE_01_52 = "01_52";
	public static final String CODE_01_53 = "01_53";
	public static final String CODE_01_54 = "01_54";
	public static final String CODE_01_55 = "01_55";
	public static final String CODE_01_56 = "01_56";
	public static final String CODE_01_57 = "01_57";
	public static final String CODE_01_58 = "01_58";
	public static final String CODE_01_59 = "01_59";
	public static final String CODE_01_60 = "01_60";

	/**
	 * The 00 codes besides CODE_00 are scattered: 00_01 here, then 00_02, 00_03, 00_04_01,
	 * 00_04_02, 00_06, 00_07 and 00_08 further down. No constant exists for 00_05 or for a plain
	 * 00_04.
	 */
	public static final String CODE_00_01 = "00_01";

	/**
	 * Only 06_01_04 and 06_01_05 are here. 06_01_01 to 06_01_03 are declared later, so the 06_01
	 * family covers 01 to 05 across two blocks.
	 */
	public static final String CODE_06_01_04 = "06_01_04";
	public static final String CODE_06_01_05 = "06_01_05";

	/**
	 * Two-segment 06 codes run from 06_05 to 06_21 here and from 06_57 to 06_72 later. A
	 * two-segment value such as "06_05" is a different string from the three-segment "06_05_01".
	 */
	public static final String CODE_06_05 = "06_05";
	public static final String CODE_06_06 = "06_06";
	public static final String CODE_06_07 = "06_07";
	public static final String CODE_06_08 = "06_08";
	public static final String CODE_06_09 = "06_09";
	public static final String CODE_06_10 = "06_10";
	public static final String CODE_06_11 = "06_11";
	public static final String CODE_06_12 = "06_12";
	public static final String CODE_06_13 = "06_13";
	public static final String CODE_06_14 = "06_14";
	public static final String CODE_06_15 = "06_15";
	public static final String CODE_06_16 = "06_16";
	public static final String CODE_06_17 = "06_17";
	public static final String CODE_06_18 = "06_18";
	public static final String CODE_06_19 = "06_19";
	public static final String CODE_06_20 = "06_20";
	public static final String CODE_06_21 = "06_21";

	/**
	 * 06_02_01 to 06_02_07 are here. 06_02_08 and 06_02_09 are declared next to CODE_98_01 below,
	 * making nine 06_02 codes.
	 */
	public static final String CODE_06_02_01 = "06_02_01";
	public static final String CODE_06_02_02 = "06_02_02";
	public static final String CODE_06_02_03 = "06_02_03";
	public static final String CODE_06_02_04 = "06_02_04";
	public static final String CODE_06_02_05 = "06_02_05";
	public static final String CODE_06_02_06 = "06_02_06";
	public static final String CODE_06_02_07 = "06_02_07";

	/**
	 * Second half of the 04 run, continuing from CODE_04_18 above.
	 */
	public static final String CODE_04_19 = "04_19";
	public static final String CODE_04_20 = "04_20";
	public static final String CODE_04_21 = "04_21";
	public static final String CODE_04_22 = "04_22";
	public static final String CODE_04_23 = "04_23";
	public static final String CODE_04_24 = "04_24";
	public static final String CODE_04_25 = "04_25";
	public static final String CODE_04_26 = "04_26";


	/**
	 * The 05 group has gaps: it holds 05_01 to 05_06, then 05_12, then 05_22 to 05_29. Values such
	 * as "05_07" or "05_15" have no constant here and would need a new declaration.
	 */
	public static final String CODE_05_01 = "05_01";
	public static final String CODE_05_02 = "05_02";
	public static final String CODE_05_03 = "05_03";
	public static final String CODE_05_04 = "05_04";
	public static final String CODE_05_05 = "05_05";
	public static final String CODE_05_06 = "05_06";
	public static final String CODE_05_12 = "05_12";
	public static final String CODE_05_22 = "05_22";
	public static final String CODE_05_23 = "05_23";
	public static final String CODE_05_24 = "05_24";
	public static final String CODE_05_25 = "05_25";
	public static final String CODE_05_26 = "05_26";
	public static final String CODE_05_27 = "05_27";
	public static final String CODE_05_28 = "05_28";
	public static final String CODE_05_29 = "05_29";

	/**
	 * Completes the 06_01 family that began with 06_01_04 and 06_01_05 above.
	 */
	public static final String CODE_06_01_01 = "06_01_01";
	public static final String CODE_06_01_02 = "06_01_02";
	public static final String CODE_06_01_03 = "06_01_03";

	public static final String CODE_00_02 = "00_02";

	/**
	 * 06_05_05 is declared ahead of 06_05_01 to 06_05_04, which appear further down. The 06_05
	 * family holds 01 to 05 in total.
	 */
	public static final String CODE_06_05_05 = "06_05_05";

	/**
	 * The 06_06 and 06_07 families hold three and five codes, each numbered from 01.
	 */
	public static final String CODE_06_06_01 = "06_06_01";
	public static final String CODE_06_06_02 = "06_06_02";
	public static final String CODE_06_06_03 = "06_06_03";


	public static final String CODE_06_07_01 = "06_07_01";
	public static final String CODE_06_07_02 = "06_07_02";
	public static final String CODE_06_07_03 = "06_07_03";
	public static final String CODE_06_07_04 = "06_07_04";
	public static final String CODE_06_07_05 = "06_07_05";


	/**
	 * Resumes the two-segment 06 codes at 57 after 06_21 above. 06_22 through 06_56 have no
	 * constant.
	 */
	public static final String CODE_06_57 = "06_57";
	public static final String CODE_06_58 = "06_58";
	public static final String CODE_06_59 = "06_59";
	public static final String CODE_06_60 = "06_60";
	public static final String CODE_06_61 = "06_61";
	public static final String CODE_06_62 = "06_62";
	public static final String CODE_06_63 = "06_63";
	public static final String CODE_06_64 = "06_64";
	public static final String CODE_06_65 = "06_65";
	public static final String CODE_06_66 = "06_66";
	public static final String CODE_06_67 = "06_67";
	public static final String CODE_06_68 = "06_68";
	public static final String CODE_06_69 = "06_69";
	public static final String CODE_06_70 = "06_70";
	public static final String CODE_06_71 = "06_71";
	public static final String CODE_06_72 = "06_72";

	/**
	 * CODE_98_01 sits among the 06 codes, and the rest of the 98 group starts with CODE_98_02
	 * further down. Callers refer to constants by name, so where a constant is placed has no
	 * effect.
	 */
	public static final String CODE_98_01 = "98_01";
	public static final String CODE_06_02_08 = "06_02_08";
	public static final String CODE_06_02_09 = "06_02_09";

	/**
	 * Fourteen 06_03 codes, 06_03_01 to 06_03_14, followed by six 06_04 codes.
	 */
	public static final String CODE_06_03_01 = "06_03_01";
	public static final String CODE_06_03_02 = "06_03_02";
	public static final String CODE_06_03_03 = "06_03_03";
	public static final String CODE_06_03_04 = "06_03_04";
	public static final String CODE_06_03_05 = "06_03_05";
	public static final String CODE_06_03_06 = "06_03_06";
	public static final String CODE_06_03_07 = "06_03_07";
	public static final String CODE_06_03_08 = "06_03_08";
	public static final String CODE_06_03_09 = "06_03_09";
	public static final String CODE_06_03_10 = "06_03_10";
	public static final String CODE_06_03_11 = "06_03_11";
	public static final String CODE_06_03_12 = "06_03_12";
	public static final String CODE_06_03_13 = "06_03_13";
	public static final String CODE_06_03_14 = "06_03_14";

	public static final String CODE_06_04_01 = "06_04_01";
	public static final String CODE_06_04_02 = "06_04_02";
	public static final String CODE_06_04_03 = "06_04_03";
	public static final String CODE_06_04_04 = "06_04_04";
	public static final String CODE_06_04_05 = "06_04_05";
	public static final String CODE_06_04_06 = "06_04_06";


	/**
	 * Supplies 06_05_01 to 06_05_04, which go before CODE_06_05_05 declared earlier.
	 */
	public static final String CODE_06_05_01 = "06_05_01";
	public static final String CODE_06_05_02 = "06_05_02";
	public static final String CODE_06_05_03 = "06_05_03";
	public static final String CODE_06_05_04 = "06_05_04";


	public static final String CODE_00_03 = "00_03";

	/**
	 * The two-segment 99 codes are scattered: 99_09 here, 99_01 to 99_08 later, then 99_10 to
	 * 99_32, 99_38, 99_40, 99_41 to 99_54, 99_56 to 99_73, 99_75 to 99_83 and 99_93 to 99_99.
	 * Values 99_33 to 99_37, 99_39, 99_55, 99_74 and 99_84 to 99_92 have no constant.
	 */
	public static final String CODE_99_09 = "99_09";



	/**
	 * 99_10 to 99_32 in order. After these, the next two-segment 99 values declared are 99_38 and
	 * 99_40.
	 */
	public static final String CODE_99_10 = "99_10";
	public static final String CODE_99_11 = "99_11";
	public static final String CODE_99_12 = "99_12";
	public static final String CODE_99_13 = "99_13";
	public static final String CODE_99_14 = "99_14";
	public static final String CODE_99_15 = "99_15";
	public static final String CODE_99_16 = "99_16";
	public static final String CODE_99_17 = "99_17";
	public static final String CODE_99_18 = "99_18";
	public static final String CODE_99_19 = "99_19";
	public static final String CODE_99_20 = "99_20";
	public static final String CODE_99_21 = "99_21";
	public static final String CODE_99_22 = "99_22";
	public static final String CODE_99_23 = "99_23";
	public static final String CODE_99_24 = "99_24";
	public static final String CODE_99_25 = "99_25";
	public static final String CODE_99_26 = "99_26";
	public static final String CODE_99_27 = "99_27";
	public static final String CODE_99_28 = "99_28";
	public static final String CODE_99_29 = "99_29";
	public static final String CODE_99_30 = "99_30";
	public static final String CODE_99_31 = "99_31";
	public static final String CODE_99_32 = "99_32";

	public static final String CODE_99_38 = "99_38";

	public static final String CODE_99_40 = "99_40";



	/**
	 * The 98 codes cover 98_01 to 98_05, 98_08 to 98_17 and 98_21 to 98_24. 98_23 is declared
	 * before 98_17, and 98_06, 98_07 and 98_18 to 98_20 have no constant.
	 */
	public static final String CODE_98_02 = "98_02";
	public static final String CODE_98_03 = "98_03";
	public static final String CODE_98_04 = "98_04";
	public static final String CODE_98_05 = "98_05";
	public static final String CODE_98_08 = "98_08";
	public static final String CODE_98_09 = "98_09";
	public static final String CODE_98_10 = "98_10";
	public static final String CODE_98_11 = "98_11";
	public static final String CODE_98_12 = "98_12";
	public static final String CODE_98_13 = "98_13";
	public static final String CODE_98_14 = "98_14";
	public static final String CODE_98_15 = "98_15";
	public static final String CODE_98_16 = "98_16";
	public static final String CODE_98_23 = "98_23";

	public static final String CODE_98_17 = "98_17";

	/**
	 * The tab between String and the name here, like the extra spaces elsewhere, is only layout
	 * and does not change the constant.
	 */
	public static final String	CODE_98_21 = "98_21";
	public static final String	CODE_98_22 = "98_22";
	public static final String	CODE_98_24 = "98_24";


	/**
	 * 99_01 to 99_08 are declared after 99_09 and 99_10 onward, so the 99 codes are out of numeric
	 * order.
	 */
	public static final String CODE_99_01 = "99_01";
	public static final String CODE_99_02 = "99_02";
	public static final String CODE_99_03 = "99_03";
	public static final String CODE_99_04 = "99_04";
	public static final String CODE_99_05 = "99_05";
	public static final String CODE_99_06 = "99_06";
	public static final String CODE_99_07 = "99_07";
	public static final String CODE_99_08 = "99_08";


	public static final String CODE_00_04_01 = "00_04_01";
	/**
	 * CODE_00_04_01 opens this block, and CODE_00_04_02 closes the 99_41 to 99_67 run below. Both
	 * are three-segment 00 codes, distinct from the bare "00".
	 */
	public static final String CODE_99_68 = "99_68";
	public static final String CODE_99_69 = "99_69";
	public static final String CODE_99_70 = "99_70";
	public static final String CODE_99_71 = "99_71";
	public static final String CODE_99_72 = "99_72";
	public static final String CODE_99_73 = "99_73";

	public static final String    CODE_99_75 = "99_75";
	public static final String    CODE_99_76 = "99_76";
	public static final String    CODE_99_77 = "99_77";
	public static final String    CODE_99_78 = "99_78";
	public static final String    CODE_99_79 = "99_79";
	public static final String    CODE_99_80 = "99_80";
	public static final String    CODE_99_81 = "99_81";
	public static final String    CODE_99_82 = "99_82";
	public static final String    CODE_99_83 = "99_83";



	public static final String CODE_99_93 = "99_93";
	public static final String CODE_99_94 = "99_94";
	public static final String CODE_99_95 = "99_95";
	public static final String CODE_99_96 = "99_96";
	public static final String CODE_99_97 = "99_97";
	public static final String CODE_99_98 = "99_98";
	public static final String CODE_99_99 = "99_99";

	/**
	 * These three-segment 99_99 codes are separate strings from CODE_99_99 ("99_99") just above.
	 * Across this block and the ones that follow they run from 99_99_01 to 99_99_63 with none
	 * missing, declared in the order 01 to 04, 31 to 56, 05 to 30 and 57 to 63.
	 */
	public static final String CODE_99_99_01 = "99_99_01";
	public static final String CODE_99_99_02 = "99_99_02";
	public static final String CODE_99_99_03 = "99_99_03";
	public static final String CODE_99_99_04 = "99_99_04";
	/**
	 * The 99_41 to 99_67 run sits inside the 99_99 blocks and has no 99_55.
	 */
	public static final String CODE_99_41 = "99_41";
	public static final String CODE_99_42 = "99_42";
	public static final String CODE_99_43 = "99_43";
	public static final String CODE_99_44 = "99_44";
	public static final String CODE_99_45 = "99_45";
	public static final String CODE_99_46 = "99_46";
	public static final String    CODE_99_47 = "99_47";
	public static final String    CODE_99_48 = "99_48";
	public static final String    CODE_99_49 = "99_49";
	public static final String    CODE_99_50 = "99_50";
	public static final String    CODE_99_51 = "99_51";
	public static final String    CODE_99_52 = "99_52";
	public static final String    CODE_99_53 = "99_53";
	public static final String    CODE_99_54 = "99_54";
	public static final String    CODE_99_56 = "99_56";
	public static final String    CODE_99_57 = "99_57";
	public static final String    CODE_99_58 = "99_58";
	public static final String    CODE_99_59 = "99_59";
	public static final String    CODE_99_60 = "99_60";
	public static final String    CODE_99_61 = "99_61";
	public static final String    CODE_99_62 = "99_62";
	public static final String    CODE_99_63 = "99_63";
	public static final String    CODE_99_64 = "99_64";
	public static final String    CODE_99_65 = "99_65";
	public static final String    CODE_99_66 = "99_66";
	public static final String    CODE_99_67 = "99_67";
	public static final String    CODE_00_04_02 = "00_04_02";
	/**
	 * 99_99_31 to 99_99_56 come before 99_99_05 to 99_99_30, which are declared in three blocks
	 * below.
	 */
	public static final String CODE_99_99_31 = "99_99_31";
	public static final String CODE_99_99_32 = "99_99_32";
	public static final String CODE_99_99_33 = "99_99_33";
	public static final String CODE_99_99_34 = "99_99_34";
	public static final String CODE_99_99_35 = "99_99_35";
	public static final String CODE_99_99_36 = "99_99_36";
	public static final String CODE_99_99_37 = "99_99_37";
	public static final String CODE_99_99_38 = "99_99_38";
	public static final String CODE_99_99_39= "99_99_39";
	public static final String CODE_99_99_40= "99_99_40";
	public static final String CODE_99_99_41 = "99_99_41";
	public static final String CODE_99_99_42 = "99_99_42";
	public static final String CODE_99_99_43 = "99_99_43";
	public static final String CODE_99_99_44 = "99_99_44";
	public static final String CODE_99_99_45 = "99_99_45";
	public static final String CODE_99_99_46 = "99_99_46";
	public static final String    CODE_99_99_47 = "99_99_47";
	public static final String    CODE_99_99_48 = "99_99_48";
	public static final String    CODE_99_99_49 = "99_99_49";
	public static final String    CODE_99_99_50 = "99_99_50";
	public static final String    CODE_99_99_51 = "99_99_51";
	public static final String    CODE_99_99_52 = "99_99_52";
	public static final String    CODE_99_99_53 = "99_99_53";
	public static final String    CODE_99_99_54 = "99_99_54";
	public static final String    CODE_99_99_55 = "99_99_55";
	public static final String    CODE_99_99_56 = "99_99_56";

	public static final String    CODE_99_99_05 = "99_99_05";
	public static final String    CODE_99_99_06 = "99_99_06";
	public static final String    CODE_99_99_07 = "99_99_07";
	public static final String    CODE_99_99_08 = "99_99_08";
	public static final String    CODE_99_99_09 = "99_99_09";
	public static final String    CODE_99_99_10 = "99_99_10";
	public static final String    CODE_99_99_11 = "99_99_11";
	public static final String    CODE_99_99_12 = "99_99_12";
	public static final String    CODE_99_99_13 = "99_99_13";
	public static final String    CODE_99_99_14 = "99_99_14";


	public static final String CODE_99_99_15 = "99_99_15";
	public static final String CODE_99_99_16 = "99_99_16";
	public static final String CODE_99_99_17 = "99_99_17";
	public static final String CODE_99_99_18 = "99_99_18";
	public static final String CODE_99_99_19 = "99_99_19";
	public static final String CODE_99_99_20 = "99_99_20";
	public static final String CODE_99_99_21 = "99_99_21";


	public static final String CODE_99_99_22 = "99_99_22";
	public static final String CODE_99_99_23 = "99_99_23";
	public static final String CODE_99_99_24 = "99_99_24";
	public static final String CODE_99_99_25 = "99_99_25";
	public static final String CODE_99_99_26 = "99_99_26";
	public static final String CODE_99_99_27 = "99_99_27";
	public static final String CODE_99_99_28 = "99_99_28";
	public static final String CODE_99_99_29 = "99_99_29";
	public static final String CODE_99_99_30 = "99_99_30";




	public static final String CODE_00_06 = "00_06";

	/**
	 * 97_02_07 to 97_02_14 are declared here, ahead of 97_02_01 to 97_02_06 and 97_02_15 further
	 * down. Together the 97_02 family covers 01 to 15.
	 */
	public static final String CODE_97_02_07 = "97_02_07";
	public static final String CODE_97_02_08 = "97_02_08";
	public static final String CODE_97_02_09 = "97_02_09";
	public static final String CODE_97_02_10 = "97_02_10";
	public static final String CODE_97_02_11 = "97_02_11";
	public static final String CODE_97_02_12 = "97_02_12";
	public static final String CODE_97_02_13 = "97_02_13";
	public static final String CODE_97_02_14 = "97_02_14";
	/**
	 * The 07 codes run from 07_01 to 07_18 here, then 07_45 to 07_50 and 07_19 to 07_44 in a later
	 * block. Together they cover 07_01 to 07_50 with none missing.
	 */
	public static final String CODE_07_01 = "07_01";
	public static final String CODE_07_02 = "07_02";
	public static final String CODE_07_03 = "07_03";
	public static final String CODE_07_04 = "07_04";
	public static final String CODE_07_05 = "07_05";
	public static final String CODE_07_06 = "07_06";
	public static final String CODE_07_07 = "07_07";
	public static final String CODE_07_08 = "07_08";
	public static final String CODE_07_09 = "07_09";
	public static final String CODE_07_10 = "07_10";
	public static final String CODE_07_11 = "07_11";
	public static final String CODE_07_12 = "07_12";
	public static final String CODE_07_13 = "07_13";
	public static final String CODE_07_14 = "07_14";
	public static final String CODE_07_15 = "07_15";
	public static final String CODE_07_16 = "07_16";
	public static final String CODE_07_17 = "07_17";
	public static final String CODE_07_18 = "07_18";

    /**
     * The last 99_99 block, 99_99_57 to 99_99_63, ends the 01 to 63 run. Its indentation with
     * spaces instead of a tab makes no difference to the compiler.
     */
    public static final String CODE_99_99_57 = "99_99_57";
    public static final String CODE_99_99_58 = "99_99_58";
    public static final String CODE_99_99_59 = "99_99_59";
    public static final String CODE_99_99_60 = "99_99_60";
    public static final String CODE_99_99_61 = "99_99_61";
    public static final String CODE_99_99_62 = "99_99_62";
    public static final String CODE_99_99_63 = "99_99_63";

	/**
	 * Twelve 97_01 codes, 01 to 12, then the 97_02 codes 01 to 06 plus 15. 97_02_15 is placed
	 * between 97_02_05 and 97_02_06.
	 */
	public static final String    CODE_97_01_01 = "97_01_01";
	public static final String    CODE_97_01_02 = "97_01_02";
	public static final String    CODE_97_01_03 = "97_01_03";
	public static final String    CODE_97_01_04 = "97_01_04";
	public static final String    CODE_97_01_05 = "97_01_05";
	public static final String    CODE_97_01_06 = "97_01_06";
	public static final String CODE_97_01_07 = "97_01_07";
	public static final String    CODE_97_01_08 = "97_01_08";
	public static final String    CODE_97_01_09 = "97_01_09";
	public static final String    CODE_97_01_10 = "97_01_10";
	public static final String    CODE_97_01_11 = "97_01_11";
	public static final String    CODE_97_01_12 = "97_01_12";
	public static final String CODE_97_02_01 = "97_02_01";
	public static final String CODE_97_02_02 = "97_02_02";
	public static final String CODE_97_02_03 = "97_02_03";
	public static final String CODE_97_02_04 = "97_02_04";
	public static final String CODE_97_02_05 = "97_02_05";
	public static final String CODE_97_02_15 = "97_02_15";
	public static final String CODE_97_02_06 = "97_02_06";


    public static final String CODE_00_07 = "00_07";

	/**
	 * 07_45 to 07_50 are declared before 07_19 to 07_44, and they close the 07 run at 50.
	 */
	public static final String CODE_07_45 = "07_45";
	public static final String CODE_07_46 = "07_46";
	public static final String CODE_07_47 = "07_47";
	public static final String CODE_07_48 = "07_48";
	public static final String CODE_07_49 = "07_49";
	public static final String CODE_07_50 = "07_50";
	public static final String CODE_07_19 = "07_19";
	public static final String CODE_07_20 = "07_20";
	public static final String CODE_07_21 = "07_21";
	public static final String CODE_07_22 = "07_22";
	public static final String CODE_07_23 = "07_23";
	public static final String CODE_07_24 = "07_24";
	public static final String CODE_07_25 = "07_25";
	public static final String CODE_07_26 = "07_26";
	public static final String CODE_07_27 = "07_27";
	public static final String CODE_07_28 = "07_28";
	public static final String CODE_07_29 = "07_29";
	public static final String CODE_07_30 = "07_30";
	public static final String CODE_07_31 = "07_31";
	public static final String CODE_07_32 = "07_32";
	public static final String CODE_07_33 = "07_33";
	public static final String CODE_07_34 = "07_34";
	public static final String CODE_07_35 = "07_35";
	public static final String CODE_07_36 = "07_36";
	public static final String CODE_07_37 = "07_37";
	public static final String CODE_07_38 = "07_38";
	public static final String CODE_07_39 = "07_39";
	public static final String CODE_07_40 = "07_40";
	public static final String CODE_07_41 = "07_41";
	public static final String CODE_07_42 = "07_42";
	public static final String CODE_07_43 = "07_43";
	public static final String CODE_07_44 = "07_44";

	public static final String CODE_00_08 = "00_08";

	/**
	 * 01_01 to 01_17 come last, after every other group. Together with CODE_01_18 at the top they
	 * begin the 01 run. The double space before the equals sign is only layout.
	 */
	public static final String CODE_01_01  = "01_01";
	public static final String CODE_01_02  = "01_02";
	public static final String CODE_01_03  = "01_03";
	public static final String CODE_01_04  = "01_04";
	public static final String CODE_01_05  = "01_05";
	public static final String CODE_01_06  = "01_06";
	public static final String CODE_01_07  = "01_07";
	public static final String CODE_01_08  = "01_08";
	public static final String CODE_01_09  = "01_09";
	public static final String CODE_01_10  = "01_10";
	public static final String CODE_01_11  = "01_11";
	public static final String CODE_01_12  = "01_12";
	public static final String CODE_01_13  = "01_13";
	public static final String CODE_01_14  = "01_14";
	public static final String CODE_01_15  = "01_15";
	public static final String CODE_01_16  = "01_16";
	public static final String CODE_01_17  = "01_17";



}
