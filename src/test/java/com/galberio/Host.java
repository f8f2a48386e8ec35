package com.galberio;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;

import java.util.function.Consumer;

/**
 * The host's part on the JVM: the JS side's calls into the modules.
 */
final class Host {
    /**
     * Calls a @ReactMethod as the JS side does and returns what it resolved.
     */
    static Object call(Consumer<Promise> method) {
        Object[] answer = new Object[1];

        method.accept(new PromiseImpl(args -> answer[0] = args[0], args -> answer[0] = args));

        return answer[0];
    }
}
