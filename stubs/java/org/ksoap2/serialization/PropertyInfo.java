/*
 * STAND-IN for ksoap2 (org.ksoap2.serialization.PropertyInfo), written for this project
 * (com.wellelia.marcam). It is not the ksoap2 library and contains no ksoap2 code. It provides
 * only the members the app calls: the no-argument constructor, setName, setValue and setType.
 * The package-private getters are used by SoapSerializationEnvelope to write the request.
 */
package org.ksoap2.serialization;

public class PropertyInfo {

    private String name;
    private Object value;
    private Object type;

    public PropertyInfo() {
    }

    /** Element name of the parameter in the request (for example "strJson"). */
    public void setName(String name) {
        this.name = name;
    }

    /** Parameter value; it is sent as String.valueOf(value), and null is sent as xsi:nil. */
    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * Declared type (the app passes String.class or Integer.class). Only recorded: with
     * dotNet = true no type attributes are written, the value is always sent as its text.
     */
    public void setType(Object type) {
        this.type = type;
    }

    String getName() {
        return name;
    }

    Object getValue() {
        return value;
    }

    Object getType() {
        return type;
    }
}
