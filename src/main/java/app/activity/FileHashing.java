/*
 * Computes the MD5 of a file's full contents and returns it as a 32-character lowercase hex
 * string, by memory-mapping the file read-only and feeding the mapped bytes to a MessageDigest.
 */
package app.activity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

public abstract class FileHashing {

    public static String md5Hex(File file) throws FileNotFoundException {
        FileInputStream fileInputStream = new FileInputStream(file);
        FileChannel fileChannel = fileInputStream.getChannel();
        MessageDigest messageDigest;
        StringBuilder bigStr = null;
        try {
            MappedByteBuffer byteBuffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(byteBuffer);

            // 转化为字符串
            BigInteger bigInt = new BigInteger(1, messageDigest.digest());
            // toString(16) omits leading zeros, so a digest whose first byte is 0x0A yields 31
            // digits, which the loop below pads back to 32.
            bigStr = new StringBuilder(bigInt.toString(16));
            while (bigStr.length() < 32) {//位数不足往前添0
                bigStr.insert(0, "0");
            }
        } catch (Exception e) {
            // Any failure here, such as a missing MD5 provider or a mapping error, is rethrown
            // unchecked; only opening the file throws the checked FileNotFoundException.
            throw new RuntimeException("Failed to compute MD5 of " + file, e);
        } finally {
            try {
                fileInputStream.close();
                } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bigStr.toString();
    }
}
