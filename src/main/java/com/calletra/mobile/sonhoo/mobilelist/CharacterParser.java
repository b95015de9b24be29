/*
 * Turns Chinese text into pinyin letters. getSpelling walks the text, and gbCode turns each
 * non-ASCII character into its GB2312 code. getSyllable then binary-searches SYLLABLE_CODES for
 * the last syllable start at or below that code and returns the syllable at the same index of
 * SYLLABLES. Characters outside GB2312 level 1, ASCII characters and any character the encoding
 * fails on are copied unchanged. getInstance hands out one shared instance; its only fields are
 * static tables, so callers such as the sort comparators can share it.
 */
package com.calletra.mobile.sonhoo.mobilelist;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转换拼音: gives the pinyin spelling of Chinese text, used to sort names and to match typed
 * letters against them. Characters of GB2312 level 1 (the common characters) are looked up in the
 * table of GB2312 codes where each pinyin syllable starts; any other character is kept as it is.
 */
public class CharacterParser {
	/** GB2312 code (high byte * 256 + low byte - 65536) of the first character of each syllable. */
	private static final int[] SYLLABLE_CODES = {
			-20319, -20317, -20304, -20295, -20292, -20283, -20265, -20257, -20242, -20230, -20051, -20036,
			-20032, -20026, -20002, -19990, -19986, -19982, -19976, -19805, -19784, -19775, -19774, -19763,
			-19756, -19751, -19746, -19741, -19739, -19728, -19725, -19715, -19540, -19531, -19525, -19515,
			-19500, -19484, -19479, -19467, -19289, -19288, -19281, -19275, -19270, -19263, -19261, -19249,
			-19243, -19242, -19238, -19235, -19227, -19224, -19218, -19212, -19038, -19023, -19018, -19006,
			-19003, -18996, -18977, -18961, -18952, -18783, -18774, -18773, -18763, -18756, -18741, -18735,
			-18731, -18722, -18710, -18697, -18696, -18526, -18518, -18501, -18490, -18478, -18463, -18448,
			-18447, -18446, -18239, -18237, -18231, -18220, -18211, -18201, -18184, -18183, -18181, -18012,
			-17997, -17988, -17970, -17964, -17961, -17950, -17947, -17931, -17928, -17922, -17759, -17752,
			-17733, -17730, -17721, -17703, -17701, -17697, -17692, -17683, -17676, -17496, -17487, -17482,
			-17468, -17454, -17433, -17427, -17417, -17202, -17185, -16983, -16970, -16942, -16915, -16733,
			-16708, -16706, -16689, -16664, -16657, -16647, -16474, -16470, -16465, -16459, -16452, -16448,
			-16433, -16429, -16427, -16423, -16419, -16412, -16407, -16403, -16401, -16393, -16220, -16216,
			-16212, -16205, -16202, -16187, -16180, -16171, -16169, -16158, -16155, -15959, -15958, -15944,
			-15933, -15920, -15915, -15903, -15889, -15878, -15707, -15701, -15681, -15667, -15661, -15659,
			-15652, -15640, -15631, -15625, -15454, -15448, -15436, -15435, -15419, -15416, -15408, -15394,
			-15385, -15377, -15375, -15369, -15363, -15362, -15183, -15180, -15165, -15158, -15153, -15150,
			-15149, -15144, -15143, -15141, -15140, -15139, -15128, -15121, -15119, -15117, -15110, -15109,
			-14941, -14937, -14933, -14930, -14929, -14928, -14926, -14922, -14921, -14914, -14908, -14902,
			-14894, -14889, -14882, -14873, -14871, -14857, -14678, -14674, -14670, -14668, -14663, -14654,
			-14645, -14630, -14594, -14429, -14407, -14399, -14384, -14379, -14368, -14355, -14353, -14345,
			-14170, -14159, -14151, -14149, -14145, -14140, -14137, -14135, -14125, -14123, -14122, -14112,
			-14109, -14099, -14097, -14094, -14092, -14090, -14087, -14083, -13917, -13914, -13910, -13907,
			-13906, -13905, -13896, -13894, -13878, -13870, -13859, -13847, -13831, -13658, -13611, -13601,
			-13406, -13404, -13400, -13398, -13395, -13391, -13387, -13383, -13367, -13359, -13356, -13343,
			-13340, -13329, -13326, -13318, -13147, -13138, -13120, -13107, -13096, -13095, -13091, -13076,
			-13068, -13063, -13060, -12888, -12875, -12871, -12860, -12858, -12852, -12849, -12838, -12831,
			-12829, -12812, -12802, -12607, -12597, -12594, -12585, -12556, -12359, -12346, -12320, -12300,
			-12120, -12099, -12089, -12074, -12067, -12058, -12039, -11867, -11861, -11847, -11831, -11798,
			-11781, -11604, -11589, -11536, -11358, -11340, -11339, -11324, -11303, -11097, -11077, -11067,
			-11055, -11052, -11045, -11041, -11038, -11024, -11020, -11019, -11018, -11014, -10838, -10832,
			-10815, -10800, -10790, -10780, -10764, -10587, -10544, -10533, -10519, -10331, -10329, -10328,
			-10322, -10315, -10309, -10307, -10296, -10281, -10274, -10270, -10262, -10260, -10256, -10254 };
	/**
	 * Read at the same index as SYLLABLE_CODES: entry i is the syllable whose characters start at
	 * SYLLABLE_CODES[i]. Both arrays must keep the same length and order, and SYLLABLE_CODES must
	 * stay ascending for the binary search in getSyllable to work.
	 */
	private static final String[] SYLLABLES = {
			"a", "ai", "an", "ang", "ao", "ba", "bai", "ban", "bang", "bao", "bei", "ben", "beng", "bi", "bian", "biao",
			"bie", "bin", "bing", "bo", "bu", "ca", "cai", "can", "cang", "cao", "ce", "ceng", "cha", "chai", "chan", "chang",
			"chao", "che", "chen", "cheng", "chi", "chong", "chou", "chu", "chuai", "chuan", "chuang", "chui", "chun", "chuo", "ci", "cong",
			"cou", "cu", "cuan", "cui", "cun", "cuo", "da", "dai", "dan", "dang", "dao", "de", "deng", "di", "dian", "diao",
			"die", "ding", "diu", "dong", "dou", "du", "duan", "dui", "dun", "duo", "e", "en", "er", "fa", "fan", "fang",
			"fei", "fen", "feng", "fo", "fou", "fu", "ga", "gai", "gan", "gang", "gao", "ge", "gei", "gen", "geng", "gong",
			"gou", "gu", "gua", "guai", "guan", "guang", "gui", "gun", "guo", "ha", "hai", "han", "hang", "hao", "he", "hei",
			"hen", "heng", "hong", "hou", "hu", "hua", "huai", "huan", "huang", "hui", "hun", "huo", "ji", "jia", "jian", "jiang",
			"jiao", "jie", "jin", "jing", "jiong", "jiu", "ju", "juan", "jue", "jun", "ka", "kai", "kan", "kang", "kao", "ke",
			"ken", "keng", "kong", "kou", "ku", "kua", "kuai", "kuan", "kuang", "kui", "kun", "kuo", "la", "lai", "lan", "lang",
			"lao", "le", "lei", "leng", "li", "lia", "lian", "liang", "liao", "lie", "lin", "ling", "liu", "long", "lou", "lu",
			"lv", "luan", "lue", "lun", "luo", "ma", "mai", "man", "mang", "mao", "me", "mei", "men", "meng", "mi", "mian",
			"miao", "mie", "min", "ming", "miu", "mo", "mou", "mu", "na", "nai", "nan", "nang", "nao", "ne", "nei", "nen",
			"neng", "ni", "nian", "niang", "niao", "nie", "nin", "ning", "niu", "nong", "nu", "nv", "nuan", "nue", "nuo", "o",
			"ou", "pa", "pai", "pan", "pang", "pao", "pei", "pen", "peng", "pi", "pian", "piao", "pie", "pin", "ping", "po",
			"pu", "qi", "qia", "qian", "qiang", "qiao", "qie", "qin", "qing", "qiong", "qiu", "qu", "quan", "que", "qun", "ran",
			"rang", "rao", "re", "ren", "reng", "ri", "rong", "rou", "ru", "ruan", "rui", "run", "ruo", "sa", "sai", "san",
			"sang", "sao", "se", "sen", "seng", "sha", "shai", "shan", "shang", "shao", "she", "shen", "sheng", "shi", "shou", "shu",
			"shua", "shuai", "shuan", "shuang", "shui", "shun", "shuo", "si", "song", "sou", "su", "suan", "sui", "sun", "suo", "ta",
			"tai", "tan", "tang", "tao", "te", "teng", "ti", "tian", "tiao", "tie", "ting", "tong", "tou", "tu", "tuan", "tui",
			"tun", "tuo", "wa", "wai", "wan", "wang", "wei", "wen", "weng", "wo", "wu", "xi", "xia", "xian", "xiang", "xiao",
			"xie", "xin", "xing", "xiong", "xiu", "xu", "xuan", "xue", "xun", "ya", "yan", "yang", "yao", "ye", "yi", "yin",
			"ying", "yo", "yong", "you", "yu", "yuan", "yue", "yun", "za", "zai", "zan", "zang", "zao", "ze", "zei", "zen",
			"zeng", "zha", "zhai", "zhan", "zhang", "zhao", "zhe", "zhen", "zheng", "zhi", "zhong", "zhou", "zhu", "zhua", "zhuai", "zhuan",
			"zhuang", "zhui", "zhun", "zhuo", "zi", "zong", "zou", "zu", "zuan", "zui", "zun", "zuo" };
	/** Code of the last character of GB2312 level 1. */
	private static final int LAST_CODE = -10247;

	/**
	 * Created when the class loads; getInstance hands every caller this one object.
	 */
	private static CharacterParser instance = new CharacterParser();

	public static CharacterParser getInstance() {
		return instance;
	}

	/**
	 * The spelling of text, one syllable per Chinese character with no separator, e.g. "张三"
	 * gives "zhangsan"; other characters are copied unchanged.
	 */
	public String getSpelling(String text) {
		StringBuilder spelling = new StringBuilder();
		// A null text gives an empty spelling instead of failing, so callers can lower-case or
		// compare the result directly.
		if (text == null) {
			return "";
		}
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			String syllable = null;
			// Characters up to 127 are never looked up and are copied as they are, so mixed text
			// such as "A张" gives "Azhang".
			if (c > 127) {
				syllable = getSyllable(gbCode(c));
			}
			// getSyllable returns null for anything outside level 1, including the 0 that gbCode
			// gives on failure, and such a character is appended unchanged.
			if (syllable != null) {
				spelling.append(syllable);
			} else {
				spelling.append(c);
			}
		}
		return spelling.toString();
	}

	/** GB2312 code of c, or 0 when c is not a GB2312 double-byte character. */
	private int gbCode(char c) {
		try {
			// A double-byte GB2312 character encodes to exactly two bytes; any other length is
			// treated as not found.
			byte[] bytes = String.valueOf(c).getBytes("GB2312");
			if (bytes.length != 2) {
				return 0;
			}
			// Masking with 0xff turns each signed byte into 0..255, and high * 256 + low - 65536
			// gives a negative number on the same scale as SYLLABLE_CODES. For example, bytes 0xC0
			// 0xA1 give 192 * 256 + 161 - 65536 = -16223.
			return (bytes[0] & 0xff) * 256 + (bytes[1] & 0xff) - 65536;
		} catch (UnsupportedEncodingException e) {
			// If the charset is missing, the character is not converted: 0 lies above LAST_CODE,
			// so getSyllable returns null.
			return 0;
		}
	}

	/** The syllable whose range holds code, or null outside GB2312 level 1. */
	private String getSyllable(int code) {
		// Codes below the first syllable start or above LAST_CODE have no syllable. Passing this
		// check also means index 0 satisfies SYLLABLE_CODES[0] <= code, so the search below always
		// ends on a valid index.
		if (code < SYLLABLE_CODES[0] || code > LAST_CODE) {
			return null;
		}
		int low = 0;
		int high = SYLLABLE_CODES.length - 1;
		while (low < high) {
			// The search looks for the largest index whose start code is <= code, and middle
			// rounds up so that low = middle always moves. With low 4 and high 5, middle is 5 and
			// the loop ends either way; rounding down would give middle 4 and loop forever
			// whenever SYLLABLE_CODES[4] <= code.
			int middle = (low + high + 1) / 2;
			if (SYLLABLE_CODES[middle] <= code) {
				low = middle;
			} else {
				high = middle - 1;
			}
		}
		// low is the last syllable starting at or before code: a code equal to SYLLABLE_CODES[7],
		// or lying between it and SYLLABLE_CODES[8], gives SYLLABLES[7].
		return SYLLABLES[low];
	}
}
