/*
 * Builds a byte substitution table from a key and replaces each byte of a buffer in place. PxSelf
 * must run first because it fills the static keytable and key_len that EncryptSelf and DecryptSelf
 * read. The key's distinct bytes lead the table, followed by the missing values from 1 to 255 in
 * ascending order.
 */
package com.jalrivik.domain.tool;

public class PxSelf {
    private static final int MAX_KEY = 255;
    /**
     * Count of filled entries in keytable, updated by each setup step.
     */
    private static int key_len;
    private static byte keytable[] = new byte[256];

    /**
     * Caps the key at MAX_KEY bytes, copies them into keytable, then removes duplicates and pads
     * the table; with a non-positive length the table stays all zero and key_len keeps its old
     * value.
     */
    static public void PxSelf(String key, int length) {
        byte k[] = new byte[MAX_KEY];
        byte key_self[] = key.getBytes();
        int i = 0;

        //初始化数组
        for (i = 0; i < MAX_KEY; i++) {
            k[i] = 0;
        }
        for (i = 0; i < MAX_KEY; i++) {
            keytable[i] = 0;
        }
        //读入key值
        if ((key != null) && (length > 0)) {
            if (length > MAX_KEY) {
                key_len = MAX_KEY;
            } else {
                key_len = length;
            }
            for (i = 0; i < key_len; i++) {
                k[i] = key_self[i];
            }
            for (i = 0; i < key_len; i++) {
                keytable[i] = k[i];
            }
            key_len = FilterKey(keytable, key_len);
            //produce table
            CreateKeyTable(keytable, key_len);
        }
    }

    //removes duplicate bytes from the key, returns the new length
    private static int FilterKey(byte[] table, int len) {
        for (int i = 0; i < len; i++) {
            // Each later copy of table[i] is removed by shifting the tail left one place, and j--
            // rechecks the byte that slid into slot j.
            for (int j = i; j < len; j++)
                if (i != j) {
                    if (table[i] == table[j]) {
                        for (int k = j; k < len; k++) {
                            table[k] = table[k + 1];
                            keytable[k] = table[k];
                        }
                        len--;
                        j--;
                    }
                }
        }
        return len;
    }

    //appends every value 1..255 not yet in the table after the key bytes
    private static void CreateKeyTable(byte[] table, int key_len) {
        // For example, key "BA" yields 66, 65, then 1..64 and 67..255, because the inner loop
        // breaks early for any value already present.
        for (int i = 1; i <= MAX_KEY; i++)
            for (int j = 0; j <= key_len; j++)
            {
                if ((table[j] & 0xFF) == i) break;
                else
                {
                    if (j == key_len) {
                        table[j] = (byte) i;
                        keytable[j] = table[j];
                        key_len++;
                        break;
                    } else continue;
                }
            }
        PxSelf.key_len = key_len;
    }

    static public byte[] EncryptSelf(byte[] plaintext, int length) {
        for (int i = 0; i < length; i++) {
            int j = 0;
            int m = 0;
            // m always equals j, so a byte of value v becomes keytable[v].
            while (j <= MAX_KEY) //query.key.position
            {
                if ((plaintext[i] & 0xFF) == j) {
                    //encrypt
                    plaintext[i] = keytable[m];
                    break;
                } else {
                    j++;
                    m++;
                }
            }
        }
        return plaintext;
    }

    static public byte[] DecryptSelf(byte[] ciphertext, int length) {
        for (int i = 0; i < length; i++) {
            int j = 0;
            int m = 0;
            // Linear search for the slot holding the byte; that slot index is the plaintext value,
            // which reverses EncryptSelf.
            while (j <= key_len) //query.key.position
            {
                if (ciphertext[i] == (byte) keytable[j]) {
                    //decrypt
                    ciphertext[i] = (byte) m;
                    break;
                } else {
                    j++;
                    m++;
                }
            }

        }
        return ciphertext;
    }
}
