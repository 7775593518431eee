package com.bralevo;

import android.content.Context;

/**
 * Hands out the optional modules of the app: the push module and the dial (VoIP call) module.
 * This build contains neither, so it hands out their empty versions; screens test for
 * {@link EmptyDialCall} to hide what needs calling.
 */
public class ModuleManager {

    /**
     * A push module: registers the device for push messages when the application starts.
     */
    public interface Push {
        /**
         * Receives the context for registration; EmptyPush ignores it.
         */
        void appCreateInit(Context context);
    }

    /**
     * A dial module: places calls for the account.
     */
    public interface DialCall {
    }

    /**
     * The push module of a build without push messages: it registers nothing.
     */
    public static class EmptyPush implements Push {
        @Override
        public void appCreateInit(Context context) {
        }
    }

    /**
     * The dial module of a build without calling.
     */
    public static class EmptyDialCall implements DialCall {
    }

    private static ModuleManager instance;

    private final Push push = new EmptyPush();
    private final DialCall dialCall = new EmptyDialCall();

    private ModuleManager() {
    }

    public static ModuleManager getInstance() {
        // The first call creates the instance; later calls return the same one with the same
        // modules.
        if (instance == null) {
            instance = new ModuleManager();
        }
        return instance;
    }

    /**
     * Always an EmptyPush here, so appCreateInit registers nothing.
     */
    public Push getPush() {
        return push;
    }

    /**
     * Always an EmptyDialCall here; screens check for it with instanceof and hide calling.
     */
    public DialCall getDialCall() {
        return dialCall;
    }
}
