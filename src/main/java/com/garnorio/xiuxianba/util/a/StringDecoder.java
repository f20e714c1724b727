/*
 * Turns an encoded string into text in two stages. First, the shared stream codec decodes the
 * string's raw bytes. Then every byte except the last is remapped through a lookup table and XORed
 * with a key. The static block fills the table and codec, and class initialisation runs it before
 * the first decode call.
 */
package com.garnorio.xiuxianba.util.a;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class StringDecoder {
    private static int[] table;
    private static StreamCodec codec;

    /**
     * A one-byte decoded result gives an empty plain array and so "". An empty result takes the
     * early branch and also returns "".
     */
    public static String decode(String encoded) throws IOException {
        StreamCodec streamCodec = codec;
        byte[] encodedBytes = new byte[encoded.length()];
        // This legacy getBytes overload keeps only the low eight bits of each char, so characters
        // above 255 lose their high byte.
        encoded.getBytes(0, encoded.length(), encodedBytes, 0);
        ByteArrayInputStream input = new ByteArrayInputStream(encodedBytes);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        streamCodec.decode(input, output);
        char[] decoded = toChars(output.toByteArray());
        String result;
        if (decoded.length <= 0) {
            result = "";
        } else {
            // The last char is the XOR key; every other char has both nibbles mapped through the table.
            char[] plain = new char[-1 + decoded.length];
            int key = decoded[plain.length];
            if (key < 0)
                key += 256;
            for (int j = 0; j < plain.length; j++) {
                char c = decoded[j];
                // The input char is 0–255, so low and high are each 0–15. For example, 0xA3 gives
                // high 10 and low 3, and the result is ((table[10] << 4) + table[3]) XOR key,
                // masked to one byte.
                int low = c % '\020';
                int high = c / '\020';
                plain[j] = ((char) (((table[high] << 4) + table[low] ^ key) & 0xFF));
            }
            // Each char is narrowed to one byte before UTF-8 decoding, so multi-byte UTF-8
            // sequences in the unscrambled bytes come back as single characters.
            result = new String(toBytes(plain), "utf-8");
        }
        return result;
    }

    /**
     * Keeps the low eight bits of each char; 0x1FF becomes byte -1.
     */
    private static byte[] toBytes(char[] chars) {
        byte[] bytes = new byte[chars.length];
        for (int i = 0; i < chars.length; i++) {
            bytes[i] = ((byte) chars[i]);
        }
        return bytes;
    }

    /**
     * Widens signed bytes to 0–255 so the nibble split above sees unsigned values; byte -1 becomes
     * char 255.
     */
    private static char[] toChars(byte[] bytes) {
        char[] chars = new char[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            int value = bytes[i];
            if (value < 0)
                value = value + 256;
            chars[i] = ((char) value);
        }
        return chars;
    }

    static {
        int[] unusedTable = {};
        table = new int[]{};
        new CodecSetup();
        // The codec is the only field decode reads besides table, and it is assigned last in the
        // static block.
        codec = new DefaultStreamCodec();
    }
}
