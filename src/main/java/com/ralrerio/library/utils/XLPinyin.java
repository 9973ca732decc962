package com.ralrerio.library.utils;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Pinyin initials of Chinese text, for sorting and indexing names by letter.
 * <p>
 * The 3755 first-level characters of GB2312 are stored in pinyin order, so a character's initial
 * follows from which letter's code range (from the table of the first character of each letter:
 * 啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝) its GB2312 code falls in. A small table adds
 * common name characters that are second-level in GB2312 (ordered by radical) or outside it.
 */
public class XLPinyin {

    private static final char[] LETTERS = "abcdefghjklmnopqrstwxyz".toCharArray();
    /** GB2312 area*100+position of the first character of each letter in LETTERS. */
    private static final int[] STARTS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106,
            3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249};
    /** One past the last first-level character (55-89). */
    private static final int END = 5590;

    private static final String[] EXTRA = {
            "b贲蓓邴", "c岑琛晁谌铖粲钏褚", "d铎邸黛窦", "f斐酆霏馥", "g郜",
            "h昊晖泓濠荟蕙晗灏皓篁菡蘅扈", "j瑾婧菁珏骥郏镓矜隽霁璟珺嵇暨", "k锴珂阚恺琨鲲堃焜夔蒯", "l蔺璐栾逯郦翎藜",
            "m淼闵茗谧濛缪", "n乜", "p濮璞逄", "q琪琦骞祺倩亓芊淇箐颀骐麒裘璩瞿阙", "r芮嵘苒睿", "s晟崧愫飒殳厍",
            "t邰婷仝滕韬潼缇钭", "w邬薇炜玮琬葳雯", "x璇萱鑫昕曦暄荀冼奚馨骁郗潇泫煊翕薰逍晞胥",
            "y闫鄢瑜妍芸煜烨钰翊羿晔琰瑛晏怡昱瑗滢漪焱炀熠筠聿胤苡莺祎玥赟垚燚於庾",
            "z峥昝禚钊璋铮芷蓁喆臧訾竺"};

    private static final Map<Character, Character> EXTRA_MAP = new HashMap<>();
    private static final Charset GB;

    static {
        for (String row : EXTRA) {
            for (int i = 1; i < row.length(); i++) {
                EXTRA_MAP.put(row.charAt(i), row.charAt(0));
            }
        }
        GB = Charset.isSupported("GB2312") ? Charset.forName("GB2312") : Charset.forName("GBK");
    }

    /**
     * The text with each Chinese character replaced by its lower-case pinyin initial ("张三" gives
     * "zs"); other characters, and Chinese characters not known, stay as they are. Null gives "".
     */
    public static String getPingYin(String text) {
        if (text == null) return "";
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            Character letter = initial(c);
            sb.append(letter == null ? c : letter);
        }
        return sb.toString();
    }

    private static Character initial(char c) {
        if (c < 0x4E00 || c > 0x9FA5) return null;
        Character extra = EXTRA_MAP.get(c);
        if (extra != null) return extra;
        byte[] bytes = String.valueOf(c).getBytes(GB);
        if (bytes.length != 2) return null;
        int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
        if (code < STARTS[0] || code >= END) return null;
        for (int i = STARTS.length - 1; i >= 0; i--) {
            if (code >= STARTS[i]) return LETTERS[i];
        }
        return null;
    }
}
