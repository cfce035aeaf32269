package com.priridex.park.app;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * The Application named in the manifest. Tinker's loader runs here first, then every lifecycle
 * call is handed to ParkApplicationLike, which holds the app's own startup code.
 */
public class ParkApplication extends TinkerApplication {

    public ParkApplication() {
        // The delegate and loader classes are named as strings and loaded by name, so moving or
        // renaming ParkApplicationLike must update this string.
        super(ShareConstants.TINKER_ENABLE_ALL, "com.priridex.park.app.ParkApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
