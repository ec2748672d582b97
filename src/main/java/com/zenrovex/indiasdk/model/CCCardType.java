/*
 * Links a card-number prefix to an issuer name, an icon drawable and a length rule. detect tests
 * each constant's prefix pattern in declaration order and keeps the last one that matches, so
 * where patterns overlap the later constant wins. All constants except UNKNOWN use the
 * string-length constructor, which sets lenPattern and leaves len null. UNKNOWN sets len to {20}
 * and has neither pattern.
 */
package com.zenrovex.indiasdk.model;

import com.zenrovex.indiasdk.R;

import java.util.regex.Pattern;

/*
 *  Class is used to identify card type against it's regular expression.
 *
 */
public enum CCCardType {
    /**
     * It has no pattern, so detect never chooses it by matching; it is only the starting value,
     * returned when nothing else matches.
     */
    UNKNOWN(),
    VISA("Visa", "^4\\d{3,}$", "\\d{16}", R.drawable.cc_avenues_visa),
    MASTERCARD("MasterCard", "^(5[1-5]|2[2-7])\\d{2,}$", "\\d{16}", R.drawable.cc_avenues_master),
    MASTERCARD1("MasterCard", "^(36)\\d{2,}$", "^(?=(?:.{16}|.{19})$)\\d*$", R.drawable.cc_avenues_master),
    AMEX("Amex", "^3[47]\\d{2,}$", "\\d{15}", R.drawable.cc_avenues_amex),
    DISCOVER("Discover", "^(6011\\d{1,}|65[3-9]|65[0-1]\\d{3,})$", "\\d{16}", R.drawable.cc_avenues_discover),
    DINNERS("Diners", "^3(?:0[0-6]|6[0-7]|69|8[0-9])[0-9]{1,}$", "^(?=(?:.{14}|.{16})$)\\d*$", R.drawable.cc_avenues_dinersclub),
    JCB("JCB", "^35(?:2[89]|[3-8]\\d)\\d{1,}$", "\\d{16}", R.drawable.cc_avenues_jcb),
    MAESTRO("Maestro", "^(?:5[0678])\\d{3,}|(6002|6038|6069|6220|6304|6390)\\d{2,}|67\\d{4,}$", "^(?=(?:.{16}|.{19})$)\\d*$", R.drawable.cc_avenues_maestro),
    RUPAY("RuPay", "(508[5-9]|6069[8-9]|607[0-8]|6079[0-8]|608[0-5]|6521[5-9]|652[2-9]|6530|6531[0-4])\\d{1,}", "\\d{16}", R.drawable.cc_avenues_rupay);

    private String issuerName;
    private Pattern pattern = null, lenPattern;
    private int drawable;
    private int[] len;

    CCCardType() {
        this.drawable = R.drawable.cc_avenues_unknown_cc;
        this.issuerName = "";
        this.len = new int[]{20};
    }

    CCCardType(String issuerName, String pattern, int[] len, int drawable) {
        this.pattern = Pattern.compile(pattern);
        this.len = len;
        this.drawable = drawable;
        this.issuerName = issuerName;
    }

    CCCardType(String issuerName, String startPattern, String length, int drawable) {
        this.pattern = Pattern.compile(startPattern);
        this.lenPattern = Pattern.compile(length);
        this.drawable = drawable;
        this.issuerName = issuerName;
    }

    public int getDrawable() {
        return drawable;
    }

    public int[] getLength() {
        return len;
    }

    public String getIssuerName() {
        return issuerName;
    }

    public Pattern getLengthPattern() {
        return lenPattern;
    }

    /**
     * matches() needs the whole number to fit, so spaces or dashes give UNKNOWN, and a lone "4"
     * stays UNKNOWN because VISA needs at least four digits. For "508512", MAESTRO matches ("50"
     * then four digits), and RUPAY also matches ("5085" then "12"). RUPAY comes later in the list,
     * so it is returned.
     */
    public static CCCardType detect(String cardNumber) {
        CCCardType detected = CCCardType.UNKNOWN;
        for (CCCardType cardType : CCCardType.values()) {
            if (null != cardType.pattern && cardType.pattern.matcher(cardNumber).matches()) {
                detected = cardType;
            }
        }
        return detected;
    }
}
