package com.telrodex.shankephone.postpay;

import com.telrodex.framework.util.HexUtils;
import com.telrodex.framework.util.LogUtils;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.PlainDSAEncoding;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.math.ec.ECPoint;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * Signs the post-pay QR code with the user's SM2 key pair from the key agreement. init takes the
 * public key as 128 hex digits (x then y), the private key as 64 hex digits and the user id that
 * goes into the SM2 signature. The signature is r then s, 32 bytes each.
 */
public class QrCryptoManager {

    private static final String TAG = "QrCryptoManager";
    private static final QrCryptoManager INSTANCE = new QrCryptoManager();

    private final ECDomainParameters domain;
    private ECPoint publicPoint;
    private ECPrivateKeyParameters privateKey;
    private String userId;

    private QrCryptoManager() {
        X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
        domain = new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN(), curve.getH());
    }

    public static QrCryptoManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns 0, or -1 when the keys cannot be read or the public key is not a point of the curve.
     */
    public synchronized int init(String publicKeyHex, String privateKeyHex, String userId) {
        try {
            BigInteger x = new BigInteger(publicKeyHex.substring(0, 64), 16);
            BigInteger y = new BigInteger(publicKeyHex.substring(64, 128), 16);
            ECPoint point = domain.getCurve().validatePoint(x, y);
            publicPoint = point;
            privateKey = new ECPrivateKeyParameters(new BigInteger(privateKeyHex, 16), domain);
            this.userId = userId == null ? "" : userId;
            return 0;
        } catch (RuntimeException e) {
            LogUtils.debug(TAG, "init failed: " + e.getMessage());
            release();
            return -1;
        }
    }

    /**
     * The lowest bit of the public key's y, or -1 before init.
     */
    public synchronized int getYBit() {
        if (publicPoint == null) {
            return -1;
        }
        return publicPoint.getAffineYCoord().toBigInteger().testBit(0) ? 1 : 0;
    }

    /**
     * Signs the bytes that the hex text stands for. Throws IllegalStateException before init.
     */
    public synchronized byte[] sign(String hexData) throws Exception {
        if (privateKey == null) {
            throw new IllegalStateException("QrCryptoManager is not initialised");
        }
        SM2Signer signer = new SM2Signer(PlainDSAEncoding.INSTANCE);
        signer.init(true, new ParametersWithID(new ParametersWithRandom(privateKey, new SecureRandom()),
                userId.getBytes(StandardCharsets.UTF_8)));
        byte[] data = HexUtils.hexToBytes(hexData);
        signer.update(data, 0, data.length);
        return signer.generateSignature();
    }

    public synchronized void release() {
        publicPoint = null;
        privateKey = null;
        userId = null;
    }
}
