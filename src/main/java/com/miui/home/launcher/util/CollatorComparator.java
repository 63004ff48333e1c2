/*
 * Orders strings so that those starting with a letter or digit come before all others, and settles
 * pairs within the same group with the default-locale Collator fixed at construction.
 */
package com.miui.home.launcher.util;

import java.text.Collator;
import java.util.Comparator;

public final class CollatorComparator implements Comparator {
    private final Collator collator = Collator.getInstance();

    public CollatorComparator() {
    }

    @Override
    public int compare(Object objectA, Object objectB) {
        // Both arguments are cast to String, so passing any other type throws ClassCastException.
        return compareWithLetterPriority((String) objectA, (String) objectB);
    }

    // Labels starting with a letter or digit sort before all others; otherwise the collator decides.
    public int compareWithLetterPriority(String firstLabel, String secondLabel) {
        // An empty label keeps 0 here, so it falls in the non-letter group.
        int firstLabelIsEnglish = 0;
        int firstCharCodePoint;
        if (firstLabel.length() > 0) {
            firstCharCodePoint = firstLabel.codePointAt(0);
            if (Character.isLetterOrDigit(firstCharCodePoint)) {
                firstLabelIsEnglish = 1;
            }
        }

        int secondLabelIsEnglish = 0;
        if (secondLabel.length() > 0) {
            firstCharCodePoint = secondLabel.codePointAt(0);
            if (Character.isLetterOrDigit(firstCharCodePoint)) {
                secondLabelIsEnglish = 1;
            }
        }

        if (firstLabelIsEnglish != 0 && secondLabelIsEnglish == 0) {
            return -1;
        }

        // Example: "apple" against "#1" returns -1 above, "#1" against "apple" returns 1 here, and
        // two labels from the same group go to the collator.
        return ((firstLabelIsEnglish != 0) || (secondLabelIsEnglish == 0)) ? collator.compare(firstLabel, secondLabel) : 1;
    }
}
