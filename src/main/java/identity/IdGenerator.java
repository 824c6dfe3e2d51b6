/*
 * Builds a 22-character identifier from a random UUID. Its 16 bytes fill a 17-byte buffer, and
 * byte 0 is copied into the spare last slot before its high four bits are replaced by fixed bits.
 * The array is then Base64-encoded and cut to 22 characters.
 */
package identity;

import android.util.Base64;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * 軽量な識別子を生成する。
 */
public final class IdGenerator {
    /**
     * With only bits 4 to 6 set, OR-ing this into a byte whose high nibble was cleared makes that
     * nibble 0111.
     */
    public static final byte VERSION_BITS = Byte.parseByte("01110000", 2);
    public static final byte CLEAR_VERSION_MASK = Byte.parseByte("00001111", 2);

    /** 生成された識別子を返す。 */
    public @NonNull static String generateId() {
        final UUID uuid = UUID.randomUUID();
        final ByteBuffer byteBuffer = ByteBuffer.wrap(new byte[17]);
        byteBuffer.putLong(uuid.getMostSignificantBits());
        byteBuffer.putLong(uuid.getLeastSignificantBits());
        final byte[] uuidBytes = byteBuffer.array();
        // Keeps byte 0 before its overwrite: 22 Base64 characters carry 132 bits, the 128 of bytes
        // 0 to 15 plus the top four of this copy, so the replaced nibble still reaches the output.
        uuidBytes[16] = uuidBytes[0];
        uuidBytes[0] = (byte) ((uuidBytes[0] & CLEAR_VERSION_MASK) | VERSION_BITS);
        final String hash = new String(
                Base64.encode(uuidBytes, 11),
                Charset.defaultCharset());
        return hash.substring(0, 22);
    }
}
