/*
 * Builds a byte substitution table from a key and uses it to encrypt and decrypt buffers in place.
 * The table and its length are static and shared, so PxSelf must run before EncryptSelf or
 * DecryptSelf, and each new key replaces the table for all callers.
 */
package com.ixtaro.encryptlib;

public class PxSelf {
    private static int key_len;
    private static final int MAX_KEY = 255;
    private static byte[] keytable=new byte[MAX_KEY + 1];

    public static void PxSelf(String key, int len){
        byte[] tmp_key=new byte[MAX_KEY];
        byte[] bstring = key.getBytes();
        int i;

        for (i=0;i<MAX_KEY;i++)
            tmp_key[i]=0;

         // 清除初始密钥序列空间和密钥序列空间
        for (i=0;i<MAX_KEY;i++)
            keytable[i]=0;
        // When len is zero or less, only the clearing above runs.
        if (key!=null && len>0)
        {
            if (len>MAX_KEY)
                key_len=MAX_KEY;
            else
                key_len=len;
            // 复制初始秘钥字符串
            for (i=0;i<key_len;i++)
                tmp_key[i]=bstring[i];
            
            for (i=0;i<key_len;i++)
                keytable[i]=tmp_key[i];
            //去掉秘钥中的相同字符
            key_len=FilterKey(keytable, key_len);
            //将不同的秘钥字符放到前.次序不变
            CreateKeyTable(keytable, key_len);
        }
    }

    /**
     * Removes later repeats of a key byte, keeping first occurrences in order, and returns the new
     * length; "ABA" becomes "AB" with length 2.
     */
    private static int FilterKey(byte[] tmp_key, int len)
    {
        int i;
        int j;
        int key_len=len;
        for (i=0; i<key_len;i++)
            for (j=i; j<key_len; j++)
                if (i!=j && tmp_key[i]==tmp_key[j])
                {
                    do
                    {
                        tmp_key[j]=tmp_key[j+1];
                        keytable[j]=tmp_key[j];
                    }while(++j < key_len);
                    key_len--;
                    // Resetting j makes the loop rescan from i over the shifted tail, so
                    // back-to-back repeats are also caught.
                    j=i-1;
                }
        return key_len;
    }

    /**
     * Appends each value 1 to 255 not already present, in ascending order, after the distinct key
     * bytes; key "BA" gives B, A, 1, 2, … with 65 and 66 skipped.
     */
    private static void CreateKeyTable(byte[] tmp_key, int len)
    {
        int i,j;
        int key_len=len;
        // 生成秘钥序列
        for (i=1; i<=MAX_KEY; i++)
            for (j=0;(tmp_key[j]&0xFF)!=i; j++)
                if (j==key_len)
                {
                    tmp_key[key_len]=(byte)i;
                    keytable[key_len]=tmp_key[key_len];
                    key_len++;
                    break;
                }
        PxSelf.key_len= key_len;
    }

    // 加密数据
    public static byte[] EncryptSelf(byte[] des, int len)
    {
        int i;
        int j;
        for (i=0;i<len;i++)
        {
            // 遍历秘钥表
            for (j=0;j<=MAX_KEY;j++)
                if ((des[i]&0xFF)==j)
                {
                    // The byte's unsigned value is its table index, so with key "BA", 0 becomes
                    // 'B'.
                    des[i]=keytable[j];
                    break;
                }
        }
        return des;
    }
    // 解密数据
    public static byte[] DecryptSelf(byte[] enc, int len)
    {
        int i;
        int j;
        int k;
        for (i=0;i<len;i++)
        {
            k=0;// 遍历秘钥表
            for (j=0;j<=key_len;j++)
                if (enc[i]==keytable[j])
                {
                    // k always equals j, so this writes the matching index back and undoes
                    // EncryptSelf.
                    enc[i]=(byte)k;
                    break;
                }
                else k++;
        }
        return enc;
    }
}
