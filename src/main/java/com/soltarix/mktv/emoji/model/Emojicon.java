/*
 * Wraps the text of one emoji, built from a code point, a single char or a ready string. It
 * compares and hashes by that text, so equal emojis match in sets and maps.
 */
package com.soltarix.mktv.emoji.model;

/** One emoji of the panel: its text (one code point, as Java chars). */
public class Emojicon {

    private final String emoji;

    private Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public static Emojicon fromCodePoint(int codePoint) {
        // Character.toChars gives a surrogate pair of two chars for code points above 0xFFFF, for
        // example 0x1F600, and a single char otherwise.
        return new Emojicon(new String(Character.toChars(codePoint)));
    }

    public static Emojicon fromChar(char ch) {
        return new Emojicon(Character.toString(ch));
    }

    public static Emojicon fromChars(String chars) {
        return new Emojicon(chars);
    }

    public String getEmoji() {
        return emoji;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Emojicon && emoji.equals(((Emojicon) o).emoji);
    }

    @Override
    public int hashCode() {
        return emoji.hashCode();
    }

    @Override
    public String toString() {
        return emoji;
    }
}
