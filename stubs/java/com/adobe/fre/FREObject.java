// Stand-in for the AIR runtime's FREObject: an ActionScript value passed to or from a function.
package com.adobe.fre;

public class FREObject {
    private final Object mValue;

    private FREObject(Object value) {
        mValue = value;
    }

    public static FREObject newObject(String value) throws FREWrongThreadException {
        return new FREObject(value);
    }

    public static FREObject newObject(int value) throws FREWrongThreadException {
        return new FREObject(value);
    }

    public static FREObject newObject(double value) throws FREWrongThreadException {
        return new FREObject(value);
    }

    public static FREObject newObject(boolean value) throws FREWrongThreadException {
        return new FREObject(value);
    }

    /**
     * Any value, numbers included, comes back as text here, whereas AIR throws
     * FRETypeMismatchException for a non-String.
     */
    public String getAsString() {
        return mValue == null ? null : String.valueOf(mValue);
    }

    public int getAsInt() {
        return mValue instanceof Number ? ((Number) mValue).intValue() : Integer.parseInt(String.valueOf(mValue).trim());
    }
}
