// Stand-in for the app's embedded PDF viewer (package com.zaldara.cs.PDF.core), which is absent from
// the sources: it names no in-app viewer for any document, so the callers open the system's.
package com.zaldara.cs.PDF.core;

import android.app.Activity;
import android.net.Uri;

public class Activities {

	public static Class<? extends Activity> getByUri(Uri uri) {
		return null;
	}
}
