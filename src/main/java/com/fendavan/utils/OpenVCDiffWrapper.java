package com.fendavan.utils;

import android.util.Log;

import com.davidehrmann.vcdiff.VCDiffDecoder;
import com.davidehrmann.vcdiff.VCDiffDecoderBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Applies a VCDIFF (RFC 3284) patch to a file through the vcdiff-core decoder.
 */
public class OpenVCDiffWrapper {
	private static final String TAG = "OpenVCDiffWrapper";

	private final VCDiffDecoder decoder;

	public OpenVCDiffWrapper() {
		decoder = VCDiffDecoderBuilder.builder().buildSimple();
	}

	/**
	 * Writes source patched by patch to target. False, and no target, when the patch does not
	 * apply to that source.
	 */
	public boolean applyPatch(String sourcePath, String patchPath, String targetPath) {
		File target = new File(targetPath);
		try {
			byte[] source = Files.readAllBytes(new File(sourcePath).toPath());
			byte[] patch = Files.readAllBytes(new File(patchPath).toPath());
			OutputStream out = new FileOutputStream(target);
			try {
				decoder.decode(source, patch, out);
			} finally {
				out.close();
			}
			Log.d(TAG, "---- applyPatch " + patchPath + " -> " + targetPath + " (" + target.length() + " bytes)");
			return true;
		} catch (IOException e) {
			Log.e(TAG, "---- applyPatch " + patchPath + " on " + sourcePath + ": " + e);
			target.delete();
			return false;
		}
	}
}
