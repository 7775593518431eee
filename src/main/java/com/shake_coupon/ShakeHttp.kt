package com.shake_coupon

/**
 * Server settings of the shake-coupon module, set when the application starts.
 */
class ShakeHttp {
    /**
     * Mutable globals shared by the whole module; each starts empty.
     */
    companion object {
        /** Base address of the module's API, with a trailing slash. */
        var host: String = ""

        /** The app's id on that server. */
        var appId: String = ""

        /** The app's key on that server. */
        var appKey: String = ""
    }
}
