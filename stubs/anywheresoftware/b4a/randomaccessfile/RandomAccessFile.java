// Stand-in for the RandomAccessFile library: objects written encrypted (AES, with a key made from the
// password and a random salt) and read back with the same password.
package anywheresoftware.b4a.randomaccessfile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class RandomAccessFile {
    private static final int SALT = 16;
    private java.io.RandomAccessFile file;

    public void Initialize(String dir, String fileName, boolean readOnly) throws Exception {
        file = new java.io.RandomAccessFile(new java.io.File(dir, fileName), readOnly ? "r" : "rw");
    }

    /** At position: salt, IV, the length of the encrypted object, then the object encrypted. */
    public void WriteEncryptedObject(Object object, String password, long position) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        }
        byte[] salt = new byte[SALT];
        new SecureRandom().nextBytes(salt);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key(password, salt));
        byte[] encrypted = cipher.doFinal(bytes.toByteArray());
        file.seek(position);
        file.write(salt);
        file.write(cipher.getIV());
        file.writeInt(encrypted.length);
        file.write(encrypted);
    }

    public Object ReadEncryptedObject(String password, long position) throws Exception {
        byte[] salt = new byte[SALT], iv = new byte[16];
        file.seek(position);
        file.readFully(salt);
        file.readFully(iv);
        byte[] encrypted = new byte[file.readInt()];
        file.readFully(encrypted);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key(password, salt), new IvParameterSpec(iv));
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(cipher.doFinal(encrypted)))) {
            return in.readObject();
        }
    }

    private static SecretKeySpec key(String password, byte[] salt) throws Exception {
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        sha.update(salt);
        byte[] hash = sha.digest(password.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }

    public void Flush() throws Exception {
        file.getFD().sync();
    }

    public void Close() throws Exception {
        file.close();
    }
}
