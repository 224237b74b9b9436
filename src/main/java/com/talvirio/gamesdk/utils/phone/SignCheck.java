/*
 * Checks the app's signing certificate: its SHA-1, as upper-case hex bytes joined by ':', must
 * equal the expected fingerprint. Any failure to read the certificate counts as a mismatch.
 */
package com.talvirio.gamesdk.utils.phone;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.security.MessageDigest;

/**
 * Holds the context and the expected fingerprint; each call to check() reads the certificate again
 * rather than caching it.
 */
public class SignCheck {

    private final Context context;
    /**
     * The expected value is compared after trim(), so outer whitespace is ignored, but case and
     * the ':' separators must match exactly: 20 upper-case pairs, 59 characters in all.
     */
    private final String expectedSha1;

    public SignCheck(Context context, String sha1) {
        this.context = context;
        this.expectedSha1 = sha1;
    }

    public boolean check() {
        try {
            String actual = getCertificateSha1();
            // A null on either side gives false; the catch also turns a missing package, an
            // unknown digest or any other exception into false.
            return actual != null && expectedSha1 != null && actual.equals(expectedSha1.trim());
        } catch (Exception e) {
            return false;
        }
    }

    @SuppressWarnings("deprecation")
    private String getCertificateSha1() throws Exception {
        PackageManager pm = context.getPackageManager();
        Signature[] signatures;
        // From API 28 the signers come through signingInfo; older releases only fill the
        // deprecated signatures array, which is why the deprecation warning is suppressed.
        if (Build.VERSION.SDK_INT >= 28) {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
            signatures = info.signingInfo == null ? null : info.signingInfo.getApkContentsSigners();
        } else {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            signatures = info.signatures;
        }
        // No signer gives null, which check() treats as a mismatch; with several signers, only the
        // first is hashed.
        if (signatures == null || signatures.length == 0) {
            return null;
        }
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray());
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            if (sb.length() > 0) {
                sb.append(':');
            }
            // b & 0xff lifts the signed byte to 0..255, so -1 prints as "FF" and not as a
            // sign-extended value; %02X pads, so 0x0A becomes "0A".
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
