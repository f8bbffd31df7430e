/*
 * Extracts a zip from the app's assets entry by entry, streaming each file through one reusable
 * buffer. Any entry whose canonical path falls outside the output folder is rejected.
 */
package www.glinkwin.com.glink.zip;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Unzip {

	/**
	 * Unpacks the zip file assetName of the app's assets into outDir (made when missing). Files that
	 * already exist are kept unless overwrite. An entry that would land outside outDir fails.
	 */
	public static void unZip(Context ctx, String assetName, String outDir, boolean overwrite) throws IOException {
		File dir = new File(outDir);
		dir.mkdirs();
		// The trailing separator keeps a sibling folder from passing the prefix test: for outDir
		// /a/b, an entry "../bc/x" resolves to /a/bc/x, which does not start with "/a/b/".
		String base = dir.getCanonicalPath() + File.separator;
		InputStream in = ctx.getAssets().open(assetName);
		ZipInputStream zin = new ZipInputStream(in);
		try {
			byte[] buf = new byte[8192];
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				File out = new File(dir, entry.getName());
				if (!out.getCanonicalPath().startsWith(base)) throw new IOException("zip entry outside " + outDir + ": " + entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// A kept file's data is skipped, since getNextEntry moves past the rest of the
				// current entry.
				if (out.exists() && !overwrite) continue;
				out.getParentFile().mkdirs();
				FileOutputStream fos = new FileOutputStream(out);
				try {
					int n;
					while ((n = zin.read(buf)) > 0) fos.write(buf, 0, n);
				} finally {
					fos.close();
				}
			}
		} finally {
			// Closing the zip stream also closes the asset stream it wraps.
			zin.close();
		}
	}
}
