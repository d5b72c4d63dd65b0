package com.solreria;

public final class Manifest {
    public static final class permission {
        /**
         * The value uses a package other than com.solreria, so it only matches a permission
         * declared under that exact name.
         */
        public static final java.lang.String MAPS_RECEIVE="com.example.mapdemo.permission.MAPS_RECEIVE";
    }
}
