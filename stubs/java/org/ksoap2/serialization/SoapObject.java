/*
 * STAND-IN for ksoap2 (org.ksoap2.serialization.SoapObject), written for this project
 * (com.wellelia.marcam). It is not the ksoap2 library and contains no ksoap2 code. It provides
 * only the members the app calls: the (namespace, methodName) constructor and
 * addProperty(PropertyInfo). It describes the outgoing method call; properties are written in
 * the order they were added.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

    private final String namespace;
    private final String name;
    private final List<PropertyInfo> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    /**
     * Adds one parameter of the call. The PropertyInfo's current name and value are copied, so
     * the caller may reuse or change the PropertyInfo afterwards.
     */
    public SoapObject addProperty(PropertyInfo propertyInfo) {
        PropertyInfo copy = new PropertyInfo();
        copy.setName(propertyInfo.getName());
        copy.setValue(propertyInfo.getValue());
        copy.setType(propertyInfo.getType());
        properties.add(copy);
        return this;
    }

    String getNamespace() {
        return namespace;
    }

    String getName() {
        return name;
    }

    List<PropertyInfo> getProperties() {
        return properties;
    }
}
