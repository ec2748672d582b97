package com.norvetia.android.edumarshal.Util;

/**
 * Spells an amount in English words in the Indian numbering system (thousand, lakh, crore),
 * as printed on invoices, e.g. 123456 -> "one lakh twenty three thousand four hundred fifty six".
 */
public class EnglishNumberToWords {

    private static final String[] UNITS = {"", "one", "two", "three", "four", "five", "six", "seven",
            "eight", "nine", "ten", "eleven", "twelve", "thirteen", "fourteen", "fifteen", "sixteen",
            "seventeen", "eighteen", "nineteen"};
    private static final String[] TENS = {"", "", "twenty", "thirty", "forty", "fifty", "sixty",
            "seventy", "eighty", "ninety"};

    public static String convert(long number) {
        if (number == 0) {
            return "zero";
        }
        if (number < 0) {
            return "minus " + convert(-number);
        }
        StringBuilder words = new StringBuilder();
        long crore = number / 10000000;
        number %= 10000000;
        if (crore > 0) {
            words.append(convert(crore)).append(" crore ");
        }
        int rest = (int) number;
        append(words, rest / 100000, "lakh");
        append(words, rest / 1000 % 100, "thousand");
        append(words, rest / 100 % 10, "hundred");
        append(words, rest % 100, "");
        return words.toString().trim();
    }

    private static void append(StringBuilder words, int n, String scale) {
        if (n == 0) {
            return;
        }
        words.append(n < 20 ? UNITS[n] : TENS[n / 10] + (n % 10 != 0 ? " " + UNITS[n % 10] : ""));
        words.append(' ').append(scale).append(' ');
    }
}
