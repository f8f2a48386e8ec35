package com.galberio;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.galberio.stubs.AndroidKeyStoreProvider;

import java.security.Security;
import java.util.function.Consumer;

/**
 * The host's part on the JVM: the device's key store, and the JS side's calls into the modules.
 */
final class Host {
    /**
     * Once per JVM, before the app's code runs.
     */
    static synchronized void install() {
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new AndroidKeyStoreProvider());
        }
    }

    /**
     * Calls a @ReactMethod as the JS side does and returns what it resolved.
     */
    static Object call(Consumer<Promise> method) {
        Object[] answer = new Object[1];

        method.accept(new PromiseImpl(args -> answer[0] = args[0], args -> answer[0] = args));

        return answer[0];
    }
}
