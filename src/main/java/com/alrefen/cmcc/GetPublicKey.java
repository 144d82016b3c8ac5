package com.alrefen.cmcc;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Reads the public key of the certificate that signed this app.
 */
public class GetPublicKey {
	/** The key as text, or null where the package carries no signature. */
	public static String getSignInfo(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			// A package with no signatures gives null here instead of failing on the index below.
			if (info.signatures == null || info.signatures.length == 0) {
				return null;
			}
			// Only the first signature is read, so a package signed with several certificates
			// reports just that one.
			X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(info.signatures[0].toByteArray()));
			return cert.getPublicKey().toString();
		} catch (Exception e) {
			Log.e("GetPublicKey", "no signature", e);
			return null;
		}
	}
}
