package app.audio;

import com.pellania.audiospeedchanger.JNI;

/**
 * Inicialización de JNI
 */
public final class JniInitializer extends rc.h_2 implements qc.a_2 {
    /**
     * Shared instance. Calling b initializes the native layer and returns ic.h_2.a.
     */
    public static final JniInitializer INSTANCE = new JniInitializer();

    @Override
    public final Object b() {
        JNI.INSTANCE.initialize();
        return ic.h_2.a;
    }

    public JniInitializer() {
        super(0);
    }
}
