/*
 * Turns Chinese text into toneless lower-case pinyin with pinyin4j, one character at a time.
 * convert asks pinyin4j for a character's readings and keeps the first. When there is no reading
 * or the format is rejected, the character itself is kept. getSelling joins these results for a
 * whole string. Everything goes through one shared instance and one output format set up in the
 * constructor.
 */
package com.garnorio.xiuxianba.entity;

import com.garnorio.xiuxianba.util.LogUtil;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（城市列表的搜索用）。Built on pinyin4j: each Chinese character becomes its first
 * reading in lower-case letters without tone; other characters are kept as they are.
 */
public class CharacterParser {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static CharacterParser characterParser = new CharacterParser();

    private final HanyuPinyinOutputFormat format;

    public static CharacterParser getInstance() {
        return characterParser;
    }

    private CharacterParser() {
        format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // With WITH_V, the vowel ü is written as the letter v.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * 单个字符的拼音；不是汉字时返回该字符本身
     */
    public String convert(char ch) {
        String[] pinyins = null;
        try {
            pinyins = PinyinHelper.toHanyuPinyinStringArray(ch, format);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // The failure is only logged. pinyins stays null, so the check below falls back to the
            // character itself.
            LogUtil.e(LogUtil.getLogUtilsTag(CharacterParser.class), "pinyin of " + ch + ": " + e);
        }
        if (pinyins == null || pinyins.length == 0) {
            return String.valueOf(ch);
        }
        // For a character with several readings, only the first one returned is used.
        return pinyins[0];
    }

    /**
     * 整句的拼音，如 "北京" -> "beijing"
     */
    public String getSelling(String chs) {
        // A null string gives "", and non-Chinese characters pass through unchanged: "北京2" gives
        // "beijing2".
        if (chs == null) {
            return "";
        }
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            buffer.append(convert(chs.charAt(i)));
        }
        return buffer.toString();
    }
}
