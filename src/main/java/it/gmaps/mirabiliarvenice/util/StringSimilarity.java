package it.gmaps.mirabiliarvenice.util;

/**
 * Similarity of two texts from 0 to 1, case ignored, from their Levenshtein distance.
 */
public class StringSimilarity {

    /**
     * (length of the longer - edit distance) / length of the longer; two empty texts give 1.
     */
    public static double similarity(String s1, String s2) {
        String longer = s1, shorter = s2;
        if (s1.length() < s2.length()) {
            longer = s2;
            shorter = s1;
        }
        int longerLength = longer.length();
        if (longerLength == 0) {
            return 1.0;
        }
        // For "kitten" and "sitting", the longer text has length 7 and the distance is 3, giving
        // (7 - 3) / 7 ≈ 0.571. A null text throws.
        return (longerLength - editDistance(longer, shorter)) / (double) longerLength;
    }

    /**
     * Levenshtein distance, case ignored: the fewest insertions, deletions and substitutions that
     * turn one text into the other.
     */
    private static int editDistance(String s1, String s2) {
        s1 = s1.toLowerCase();
        s2 = s2.toLowerCase();

        // One row of the distance table. costs[j] is the distance between a prefix of s1 and the
        // first j characters of s2, so memory grows only with s2.
        int[] costs = new int[s2.length() + 1];
        for (int i = 0; i <= s1.length(); i++) {
            // Turning the first i characters into the empty prefix of s2 takes i deletions.
            int lastValue = i;
            for (int j = 0; j <= s2.length(); j++) {
                if (i == 0) {
                    // First row: the empty prefix of s1 becomes the first j characters of s2 by j
                    // insertions.
                    costs[j] = j;
                } else if (j > 0) {
                    // costs[j - 1] still holds the previous row here, the diagonal cell. A
                    // matching character adds nothing to it.
                    int newValue = costs[j - 1];
                    if (s1.charAt(i - 1) != s2.charAt(j - 1)) {
                        // The smallest of substitution (diagonal), insertion (lastValue, to the
                        // left) and deletion (costs[j], above), plus one.
                        newValue = Math.min(Math.min(newValue, lastValue), costs[j]) + 1;
                    }
                    // The current row's j - 1 cell is written only now, because the diagonal was
                    // read from it above.
                    costs[j - 1] = lastValue;
                    lastValue = newValue;
                }
            }
            if (i > 0) {
                // The inner loop writes one column behind, so the last cell is filled here.
                costs[s2.length()] = lastValue;
            }
        }
        return costs[s2.length()];
    }
}
