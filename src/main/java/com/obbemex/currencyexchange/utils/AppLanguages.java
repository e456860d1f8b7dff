/*
 * Builds a fixed list of LanguageObject entries, each pairing a language code with a number, and
 * hands it out filtered by Android version. The constructor fills the list once. getLanguages
 * returns it whole when AndroidVersion.isIcs is true; otherwise it removes the numbers listed for
 * the matching older API range. The removal changes the stored list in place, so later calls see
 * the already-filtered list.
 */
package com.obbemex.currencyexchange.utils;

import com.obbemex.currencyexchange.model.LanguageObject;

import java.util.ArrayList;
import java.util.List;

public class AppLanguages {


    /**
     * EN_NUM is the only public, static number. The same 0 is the value for which
     * AppSettingsHelper forces the English locale.
     */
    public static final int EN_NUM = 0;

    private final String EN_LANG = "en";

    private final String SPAN_LANG = "es";
    private final int SPAN_NUM = 2;

    private final String DANISH_LANG ="da";
    private final int DANISH_NUM = 1;

    private final String DUTCH_LANG ="nl";
    private final int DUTCH_NUM = 6;

    private final String FINNISH_LANG ="fi";
    private final int FINNISH_NUM = 11;

    private final String FRANCE_LANG ="fr";
    private final int FRANCE_NUM = 3;

    private final String HUNGARIAN_LANG  = "hu";
    private final int HUNGARIAN_NUM = 5;

    private final String ITALIAN_LANG = "it";
    private final int ITALIAN_NUM = 4;

    private final String POLISH_LANG = "pl";
    private final int POLISH_NUM = 7;

    private final String BRAZIL_LANG = "br";
    private final int BRAZIL_NUM = 8;

    private final String PORTUGAL_LANG = "pt";
    private final int PORTUGAL_NUM = 9;

    private final String RUSSIAN_LANG = "ru";
    private final int RUSSIAN_NUM = 10;

    private final String ARABIC_LANG = "ar";
    private final int ARABIC_NUM = 12;

    /**
     * These two codes carry a region part, unlike the plain two-letter codes.
     */
    private final String ZH_CN_LANG = "zh_CN";
    private final int ZH_CN_NUM = 13;

    private final String ZH_TW_LANG = "zh_TW";
    private final int ZH_TW_NUM = 14;

    private final String GERMAN_LANG = "de";
    private final int GERMAN_NUM = 15;

    private final String HINDI_LANG = "hi";
    private final int HINDI_NUM = 16;

    private final String INDONESIAN_LANG = "in";
    private final int INDONESIAN_NUM = 17;

    private final String JAPAN_LANG = "ja";
    private final int JAPAN_NUM = 18;

    private final String KOREAN_LANG = "ko";
    private final int KOREAN_NUM = 19;

    private final String THAI_LANG = "th";
    private final int THAI_NUM = 20;

    private final String TURKISH_LANG = "tr";
    private final int TURKISH_NUM = 21;

    private final String UKRAINIAN_LANG = "uk";
    private final int UKRAINIAN_NUM = 22;

    private final String VIETNAM_LANG = "vi";
    private final int VIETNAM_NUM = 23;

    /**
     * Shared list that the constructor builds once; filterLanguages removes entries from this same
     * object, so its contents depend on earlier getLanguages calls.
     */
    private List<LanguageObject> list;

    /**
     * Entries are added in an order that differs from their numbers (Spanish 2 comes before Danish
     * 1), so look them up by number, not by index. Each of the numbers 0 to 23 appears exactly
     * once, across 24 entries.
     */
    public AppLanguages() {
        list = new ArrayList<LanguageObject>();

        LanguageObject o_en = new LanguageObject();
        o_en.setLanguage(EN_LANG);
        o_en.setNumber(EN_NUM);
        list.add(o_en);

        LanguageObject o_span = new LanguageObject();
        o_span.setLanguage(SPAN_LANG);
        o_span.setNumber(SPAN_NUM);
        list.add(o_span);

        LanguageObject o_da = new LanguageObject();
        o_da.setLanguage(DANISH_LANG);
        o_da.setNumber(DANISH_NUM);
        list.add(o_da);

        LanguageObject o_du = new LanguageObject();
        o_du.setLanguage(DUTCH_LANG);
        o_du.setNumber(DUTCH_NUM);
        list.add(o_du);

        LanguageObject o_fi = new LanguageObject();
        o_fi.setLanguage(FINNISH_LANG);
        o_fi.setNumber(FINNISH_NUM);
        list.add(o_fi);

        LanguageObject o_fr = new LanguageObject();
        o_fr.setLanguage(FRANCE_LANG);
        o_fr.setNumber(FRANCE_NUM);
        list.add(o_fr);

        LanguageObject o_hu = new LanguageObject();
        o_hu.setLanguage(HUNGARIAN_LANG);
        o_hu.setNumber(HUNGARIAN_NUM);
        list.add(o_hu);

        LanguageObject o_it = new LanguageObject();
        o_it.setLanguage(ITALIAN_LANG);
        o_it.setNumber(ITALIAN_NUM);
        list.add(o_it);

        LanguageObject o_pl = new LanguageObject();
        o_pl.setLanguage(POLISH_LANG);
        o_pl.setNumber(POLISH_NUM);
        list.add(o_pl);

        LanguageObject o_br = new LanguageObject();
        o_br.setLanguage(BRAZIL_LANG);
        o_br.setNumber(BRAZIL_NUM);
        list.add(o_br);

        LanguageObject o_pt = new LanguageObject();
        o_pt.setLanguage(PORTUGAL_LANG);
        o_pt.setNumber(PORTUGAL_NUM);
        list.add(o_pt);

        LanguageObject o_ru = new LanguageObject();
        o_ru.setLanguage(RUSSIAN_LANG);
        o_ru.setNumber(RUSSIAN_NUM);
        list.add(o_ru);

        LanguageObject o_ar = new LanguageObject();
        o_ar.setLanguage(ARABIC_LANG);
        o_ar.setNumber(ARABIC_NUM);
        list.add(o_ar);

        LanguageObject o_zh_cn = new LanguageObject();
        o_zh_cn.setLanguage(ZH_CN_LANG);
        o_zh_cn.setNumber(ZH_CN_NUM);
        list.add(o_zh_cn);

        LanguageObject o_zh_tw = new LanguageObject();
        o_zh_tw.setLanguage(ZH_TW_LANG);
        o_zh_tw.setNumber(ZH_TW_NUM);
        list.add(o_zh_tw);

        LanguageObject o_de = new LanguageObject();
        o_de.setLanguage(GERMAN_LANG);
        o_de.setNumber(GERMAN_NUM);
        list.add(o_de);

        LanguageObject o_hi = new LanguageObject();
        o_hi.setLanguage(HINDI_LANG);
        o_hi.setNumber(HINDI_NUM);
        list.add(o_hi);

        LanguageObject o_in = new LanguageObject();
        o_in.setLanguage(INDONESIAN_LANG);
        o_in.setNumber(INDONESIAN_NUM);
        list.add(o_in);

        LanguageObject o_ja = new LanguageObject();
        o_ja.setLanguage(JAPAN_LANG);
        o_ja.setNumber(JAPAN_NUM);
        list.add(o_ja);

        LanguageObject o_ko = new LanguageObject();
        o_ko.setLanguage(KOREAN_LANG);
        o_ko.setNumber(KOREAN_NUM);
        list.add(o_ko);

        LanguageObject o_th = new LanguageObject();
        o_th.setLanguage(THAI_LANG);
        o_th.setNumber(THAI_NUM);
        list.add(o_th);

        LanguageObject o_tr = new LanguageObject();
        o_tr.setLanguage(TURKISH_LANG);
        o_tr.setNumber(TURKISH_NUM);
        list.add(o_tr);

        LanguageObject o_uk = new LanguageObject();
        o_uk.setLanguage(UKRAINIAN_LANG);
        o_uk.setNumber(UKRAINIAN_NUM);
        list.add(o_uk);

        LanguageObject o_vi = new LanguageObject();
        o_vi.setLanguage(VIETNAM_LANG);
        o_vi.setNumber(VIETNAM_NUM);
        list.add(o_vi);
    }

    /**
     * Numbers removed when AndroidVersion.isApi8To9 is true: Arabic (12) and Hindi (16).
     */
    private List<Integer> getListNumberApi8To9() {
        List<Integer> list = new ArrayList<>();
        list.add(ARABIC_NUM);
        list.add(HINDI_NUM);
        return list;
    }

    /**
     * For the isApi10To15 branch, only Hindi (16) is removed.
     */
    private List<Integer> getListNumberApi10To15() {
        List<Integer> list = new ArrayList<>();
        list.add(HINDI_NUM);
        return list;
    }

    /**
     * The checks run in order, so isIcs wins over the other two, and if none is true the full list
     * comes back. Example: with only isApi8To9 true, "ar" and "hi" are removed and 22 entries
     * remain. The assignment stores the same object, since filterLanguages returns the field.
     */
    public List<LanguageObject> getLanguages() {

        boolean isICS = AndroidVersion.isIcs();
        boolean isApi10to15 = AndroidVersion.isApi10To15();
        boolean isApi8to9 = AndroidVersion.isApi8To9();

        if (isICS) {

            return list;

        } else if (isApi10to15) {

            return list = filterLanguages(getListNumberApi10To15(), list);

        } else if (isApi8to9) {

            return list = filterLanguages(getListNumberApi8To9(), list);
        }
        return list;
    }

    /**
     * For each entry, this compares its number against each listed number. On a match it removes
     * the entry and steps i back, so the element that shifted into slot i is checked next rather
     * than skipped. It returns the field list, not the argument; the two are the same object when
     * getLanguages calls it.
     */
    public List<LanguageObject>  filterLanguages(List<Integer> listNumers, List<LanguageObject> listLanguesObject) {

        for (int i = 0; i < listLanguesObject.size(); i++) {

            for (Integer n : listNumers) {
                if (n == listLanguesObject.get(i).getNumber()) {
                    listLanguesObject.remove(i);
                    i--;
                    break;
                }
            }
        }
        return list;
    }


}
