package app.chat;

import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * SM4 in ECB mode with PKCS#7 padding, as the login and the WebSocket address send secrets:
 * the cipher text goes out as lower-case hex. The server holds the same key.
 */
public final class Sm4Crypto {
    public static final byte[] KEY = "YOUR_SM4_KEY_16B".getBytes(StandardCharsets.UTF_8);

    private Sm4Crypto() {
    }

    public static String encryptSm4Ecb(String plain) throws Exception {
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SM4Engine());
        cipher.init(true, new KeyParameter(KEY));
        byte[] in = plain.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[cipher.getOutputSize(in.length)];
        int n = cipher.processBytes(in, 0, in.length, out, 0);
        n += cipher.doFinal(out, n);
        StringBuilder hex = new StringBuilder(n * 2);
        for (int i = 0; i < n; i++) {
            hex.append(String.format("%02x", out[i] & 0xff));
        }
        return hex.toString();
    }

    /** The login's proof of a fresh request: the time and a nonce, encrypted. */
    public static String generateLoginAuthData() throws Exception {
        return encryptSm4Ecb("{\"timestamp\":" + System.currentTimeMillis() + ",\"nonce\":\"" + UUID.randomUUID() + "\"}");
    }
}
