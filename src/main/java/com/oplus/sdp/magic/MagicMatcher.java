package com.oplus.sdp.magic;

import com.j256.simplemagic.types.StringOperator;
import com.oplus.sdp.magictype.ValueCodec;
import com.oplus.sdp.magictype.ValueWriter;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Magic type that matches string tests against the data, supporting an optional search length and the
 * B, b and c modifiers.
 */
public class MagicMatcher implements ValueCodec {

    // type name, optionally followed by /length and /flags
    private static final Pattern pattern = Pattern.compile("[^/]+(/\\d+)?(/[BbcwWt]*)?");

    /**
     * Parsed string test with its operator and modifiers.
     */
    protected static class MagicTest {
        final StringOperator operator;
        final String value;
        final boolean optionalSpaces;
        final boolean trailingSpaces;
        final boolean ignoreCase;
        final int length;

        public MagicTest(StringOperator operator, String value, boolean optionalSpaces, boolean trailingSpaces,
                         boolean ignoreCase, int length) {
            this.operator = operator;
            this.value = value;
            this.optionalSpaces = optionalSpaces;
            this.trailingSpaces = trailingSpaces;
            this.ignoreCase = ignoreCase;
            this.length = length;
        }

        /**
         * Returns the first four characters of the value as bytes.
         *
         * @return byte array, or null if the value is shorter than four characters
         */
        public byte[] toByteArray() {
            if (value == null || value.length() < 4) {
                return null;
            }
            else {
                return new byte[]{(byte) value.charAt(0), (byte) value.charAt(1), (byte) value.charAt(2), (byte) value.charAt(3)};
            }
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Masks to 0..255 so bytes above 0x7F are not sign-extended; byte -1 becomes char 255, not
     * 0xFFFF.
     */
    private char byteAt(byte[] buffer, int pos) {
        return (char) (buffer[pos] & 0xFF);
    }


    /**
     * Processes a byte[] and gets the next value pointed to by the decoder.
     *
     * @param decoder path/offset decoder object
     * @param buffer  byte array of the data
     * @return the matched string, or null if it didn't match
     */
    @Override
    public Object decode(Object decoder, Long ignored, boolean testInput, Object parent, ReadState readState,
                         byte[] buffer) {
        MagicTest magicTest = (MagicTest) decoder;
        // The search starts at readState.position and may run to the end of the buffer. The parsed
        // length is not applied here.
        return matchValue(magicTest, readState.position, readState, buffer, null, buffer.length);
    }

    @Override
    public Object emptyValue(int length, byte[] buffer, boolean testInput) {
        return "";
    }

    @Override
    public byte[] toBytes(Object decoder) {
        return (decoder == null ? null : ((MagicTest) decoder).toByteArray());
    }

    @Override
    public void writeValue(StringBuilder sb, Object parsedVal, ValueWriter valueWriter) {
        valueWriter.write(sb, parsedVal);
    }

    @Override
    public Object parseTest(String valueString, String remaining) {

        Matcher matcher = pattern.matcher(valueString);
        // Text that does not fit name[/length][/flags] becomes a plain test of the whole remaining
        // text, with no length or modifiers.
        if (!matcher.matches()) {
            // always matches, more or less
            return new MagicTest(StringOperator.DEFAULT_OPERATOR, remaining, false, false, false, 0);
        }

        // optional search length after the first slash
        int length = 0;
        String lengthStr = matcher.group(1);
        // The group keeps its leading slash, so more than one character means digits follow.
        // Integer.decode reads a leading zero as octal: "/010" gives 8, and "/09" or an
        // overflowing number throws.
        if (lengthStr != null && lengthStr.length() > 1) {
            try {
                length = Integer.decode(lengthStr.substring(1));
            }
            catch (NumberFormatException nfe) {
                throw new IllegalArgumentException("Invalid format for search length: " + remaining);
            }
        }

        boolean optionalSpaces = false;
        boolean trailingSpaces = false;
        boolean ignoreCase = false;
        // we might have modifiers specified
        String flagsStr = matcher.group(2);
        if (flagsStr != null) {
            // The leading '/' of the group and the w, W and t flags fall through to the default
            // case, so they have no effect.
            for (char ch : flagsStr.toCharArray()) {
                switch (ch) {
                    case 'b':
                        trailingSpaces = true;
                        break;
                    case 'B':
                        optionalSpaces = true;
                        break;
                    case 'c':
                        ignoreCase = true;
                        break;
                    default:
                        // ignore these modifiers
                }
            }
        }

        StringOperator operator = StringOperator.fromTest(remaining);
        if (operator == null) {
            operator = StringOperator.DEFAULT_OPERATOR;
        }
        else {
            // A recognised operator is one leading character, which is dropped before unescaping.
            remaining = remaining.substring(1);
        }

        // now unescape any operators we find in the tests
        String str = Unescaper.unescape(remaining);

        return new MagicTest(operator, str, optionalSpaces, trailingSpaces, ignoreCase, length);
    }

    /**
     * Determine whether the byte array at the current point matches this magic rule and if so, return the appended
     * string. The readState parameter is updated with the length of bytes consumed to be able to update our pointer
     * within the byte array appropriately.
     *
     * @param buffer    buffer of character
     * @param offset    pointer to the start of the data in the buffer
     * @param readState struct to hold the number of bytes consumed to update our pointer
     * @return Matched string to return or null if failed to match
     */
    protected String matchValue(MagicTest magicTest, int offset, ReadState readState, byte[] buffer,
                                char[] buffChar, int buffDataCharL) {
        // A negative offset never matches.
        if (offset < 0) {
            return null;
        }
        boolean checkForSpaces = false;

        int start = offset;
        // An empty value skips the loop and matches as "" without moving the position.
        for (int i = 0; i < magicTest.value.length(); i++) {
            // next expected character
            char expected = magicTest.value.charAt(i);
            boolean last = (i == magicTest.value.length() - 1);

            // The data ran out before the whole value was compared, so there is no match.
            if (offset >= buffDataCharL) {
                return null;
            }
            char c;
            if (buffer == null) {
                c = buffChar[offset++];
            }
            else {
                c = byteAt(buffer, offset++);
            }

            if (magicTest.operator.doTest(c, expected, last)) {
                if (magicTest.optionalSpaces) {
                    // With B, a whitespace character in the expected value allows a run of spaces
                    // in the data at the next mismatch.
                    checkForSpaces = Character.isWhitespace(expected);
                }
            }
            else {
                // On a mismatch, surplus whitespace in the data is skipped and the first non-space
                // character is retested against the same expected character. For value "a b" with
                // B, data "a   b" matches and consumes 5 characters.
                if ((checkForSpaces || magicTest.trailingSpaces) && Character.isWhitespace(c)) {
                    while (offset < buffDataCharL) {
                        if (buffer == null) {
                            c = buffChar[offset++];
                        }
                        else {
                            c = byteAt(buffer, offset++);
                        }
                        // burn extra spaces or spaces in the optional case if the c == the space that we looked
                        // for
                        if (!Character.isWhitespace(c)) {
                            break;
                        }
                    }
                    if (magicTest.operator.doTest(c, expected, last)) {
                        // we found the match
                        if (magicTest.optionalSpaces) {
                            checkForSpaces = Character.isWhitespace(expected);
                        }
                        continue;
                    }
                }
                // Case folding applies only when the expected character is lowercase: expected 'a'
                // accepts 'A', but expected 'A' rejects 'a'.
                if (!magicTest.ignoreCase || !Character.isLowerCase(expected)) {
                    return null;
                }
                if (!magicTest.operator.doTest(Character.toLowerCase(c), expected, last)) {
                    return null;
                }
            }
        }

        char[] chars;
        if (buffer == null) {
            chars = Arrays.copyOfRange(buffChar, start, offset);
        }
        else {
            // now pull the matching bytes back
            int charC = offset - start;
            // One char per byte, so the result has exactly the consumed length, skipped spaces
            // included.
            chars = new char[charC];
            for (int j = 0; j < charC; j++) {
                chars[j] = byteAt(buffer, start + j);
            }
        }

        // The position is advanced only on a full match. Every early return leaves it unchanged.
        readState.position = offset;

        return new String(chars);
    }
}
