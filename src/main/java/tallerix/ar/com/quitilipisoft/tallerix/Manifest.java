package tallerix.ar.com.quitilipisoft.tallerix;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Permission name used with the Maps receive permission.
     */
    public static final class permission {
        public static final String MAPS_RECEIVE="tallerix.ar.com.quitilipisoft.tallerix.permission.MAPS_RECEIVE";
    }
}
