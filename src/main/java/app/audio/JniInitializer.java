package app.audio;

import com.pellania.audiospeedchanger.JNI;

/**
 * Inicialización de JNI
 */
public final class JniInitializer extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    /**
     * Shared instance. Invoking it initializes the native layer and returns kotlin.Unit.INSTANCE.
     */
    public static final JniInitializer INSTANCE = new JniInitializer();

    @Override
    public final Object invoke() {
        JNI.Companion.initialize();
        return kotlin.Unit.INSTANCE;
    }

    public JniInitializer() {
        super(0);
    }
}
