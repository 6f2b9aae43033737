/* Stand-in for Unity's native libraries libunity.so and libil2cpp.so: built empty, so that
 * System.loadLibrary finds them. The engine is not rebuilt here. */
